/*
 * Renders text as a square QR code bitmap, optionally with a logo scaled into its center.
 * createQrBitmap encodes the content with ENCODE_HINTS into a BitMatrix of the requested pixel
 * size. It then maps set modules to the foreground color and clear ones to the background color,
 * row by row, and hands the bitmap to overlayLogo. A failure in either step returns null instead
 * of throwing.
 */
package com.galbevo.scaffold.page.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码图片生成器
 */

public class QrCodeGenerator {
    public static final Map<EncodeHintType, Object> ENCODE_HINTS = new EnumMap<>(EncodeHintType.class);
    static {
        // 字符集
        ENCODE_HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H lets a code still be read with roughly 30% of it damaged, which leaves room for
        // the centered logo to hide modules.
        ENCODE_HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // No quiet-zone border is added, so the pattern runs to the edges of the bitmap.
        ENCODE_HINTS.put(EncodeHintType.MARGIN, 0);
    }

    /**
     * 生成二维码
     */
    public static Bitmap createQrBitmap(String content, int size, @ColorInt int foreColor) {
        // With a white background and no logo, overlayLogo returns the encoded bitmap unchanged.
        return createQrBitmap(content, size, foreColor, Color.WHITE, null);
    }

    /**
     * 生成二维码
     */
    public static Bitmap createQrBitmap(String content, int size, @ColorInt int foreColor, @ColorInt int bgColor, Bitmap logo) {
        // Empty or null content, or a size of zero or less, throws inside this block, and the
        // method then returns null.
        try {
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, ENCODE_HINTS);

            // 二维矩阵转为一维像素数组,这里逐行扫描
            int[] pixels = new int[size * size];
            // The loop reads only the size by size area of the matrix, and pixel (x, y) lands at y
            // * size + x; for example, x 3 and y 2 with size 200 is index 403.
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * size + x] = foreColor;
                    } else {
                        pixels[y * size + x] = bgColor;
                    }
                }
            }

            Bitmap resultBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size because each row in pixels is exactly size entries long.
            resultBitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return overlayLogo(resultBitmap, logo);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the QR bitmap onto a new bitmap of the same size, then draws the logo on top, scaled
     * so its width is one fifth of the code's width. Returns the QR bitmap untouched when logo is
     * null, and returns null if drawing throws.
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo) {
        if (qrBitmap == null || logo == null) {
            return qrBitmap;
        }

        // 在二维码中心绘制缩放后的logo
        int w = qrBitmap.getWidth();
        int h = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        float md = 5.0f;// logo和二维码的比例
        float outerWidth = w * 1.0f / md;// logo占用的宽度为二维码宽度的五分之一
        // For a 500-pixel code, outerWidth is 100, so a 50-pixel-wide logo gets scale 2.0; the
        // height scales by the same factor, which keeps the logo's aspect ratio.
        float scale = outerWidth / logoWidth;// logo的缩放比例
        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling pivots on the canvas center and the logo is drawn centered in unscaled
            // coordinates, so it stays centered and ends up outerWidth pixels wide.
            canvas.scale(scale, scale, w / 2, h / 2);
            canvas.drawBitmap(logo, (w - logoWidth) / 2, (h - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
            resultBitmap = null;
        }
        return resultBitmap;
    }
}
