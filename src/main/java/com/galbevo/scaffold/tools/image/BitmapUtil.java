package com.galbevo.scaffold.tools.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * Bitmaps of views: drawing a view (laid out first if it has no size yet), filling transparent
 * areas, and screenshots through the drawing cache.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A copy of the bitmap drawn over a solid color. */
    public static Bitmap withBackground(@ColorInt int color, Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * The view's drawing cache (call {@link #release(View)} when done with it); a fresh drawing
     * when the cache cannot be built.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap capture(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        return cache != null ? cache : viewToBitmap(view);
    }

    @SuppressWarnings("deprecation")
    public static void release(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
    }
}
