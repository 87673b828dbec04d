/*
 * Inserts a MediaStore image row first, streams the compressed bitmap into that row's Uri, and
 * only then, on Android 10 and later, clears the pending flag. A failed write deletes the row, so
 * the gallery is not left with an empty entry.
 */
package com.galbevo.scaffold.common.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves images into the shared gallery (MediaStore, Pictures/).
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    /**
     * Saves the bitmap as PNG (JPEG when the name ends in .jpg/.jpeg) under Pictures and returns its
     * content Uri, or null when the media store refuses the entry.
     */
    public static Uri saveImageToGallery(Context context, String fileName, Bitmap bitmap) throws IOException {
        // The extension chooses both the MIME type and the compress format: "Photo.JPG" gives
        // image/jpeg and JPEG, while any other name, including one with no extension, is written
        // as PNG.
        boolean jpeg = fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(".jpeg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, jpeg ? "image/jpeg" : "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // IS_PENDING 1 keeps the entry hidden from other apps while its bytes are still being
            // written.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        } else {
            // Before Q the absolute file path is passed through DATA, so the Pictures directory is
            // created first.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, fileName).getAbsolutePath());
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // A null stream and a false return from compress are both turned into an IOException,
            // so they share the cleanup below.
            if (out == null || !bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + uri);
            }
        } catch (IOException e) {
            // Removes the half-made row before rethrowing, so the caller still sees the original
            // IOException.
            resolver.delete(uri, null, null);
            throw e;
        }
        // Clearing the pending flag only after a successful write is what makes the finished image
        // visible in the gallery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        }
        return uri;
    }
}
