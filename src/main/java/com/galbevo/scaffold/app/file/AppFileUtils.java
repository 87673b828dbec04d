package com.galbevo.scaffold.app.file;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's own directories (external app-specific storage when mounted, internal otherwise)
 * and saving bitmaps into them.
 */
public final class AppFileUtils {

    private AppFileUtils() {
    }

    /** The app-specific external files dir, or the internal files dir without external storage. */
    public static File getAppExternalDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return ensure(dir != null ? dir : context.getFilesDir());
    }

    /** "debug" under the app dir: logs of SDKs and the app. */
    public static File getDebugDir(Context context) {
        return ensure(new File(getAppExternalDir(context), "debug"));
    }

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return ensure(dir != null ? dir : context.getCacheDir());
    }

    /** Writes the bitmap as PNG, creating parent dirs. Returns false if writing failed. */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            ensure(parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
