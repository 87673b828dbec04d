package com.galbevo.scaffold.image;

/**
 * Checks on image MIME types.
 */
public final class ImageFormatUtils {

    private ImageFormatUtils() {
    }

    public static boolean isGif(String mimeType) {
        return "image/gif".equalsIgnoreCase(mimeType);
    }
}
