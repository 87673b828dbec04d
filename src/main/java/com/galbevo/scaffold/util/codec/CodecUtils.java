package com.galbevo.scaffold.util.codec;

import android.util.Base64;

/**
 * Base64 decoding (standard alphabet, line breaks allowed).
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
