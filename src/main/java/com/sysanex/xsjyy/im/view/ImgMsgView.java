/*
 * An image view for message pictures that loads through Glide and can clip the picture to the
 * shape of a mask drawable. Each load method first sets or clears the mask from a resource id,
 * then hands the view to Glide as its target. onDraw draws the mask into an offscreen layer and
 * composites the picture over it with SRC_IN, so the picture shows only where the mask is opaque.
 * With no mask, it draws like a plain image view.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.image.ImageFormatUtils;

import java.io.File;

public class ImgMsgView extends AppCompatImageView {

    private Drawable mask;

    /**
     * One paint shared by all instances. SRC_IN keeps the source pixels only where the
     * destination, here the mask, has alpha.
     */
    private static final Paint paintMask = createMaskPaint();

    public ImgMsgView(Context context) {
        super(context);
        init();
    }

    public ImgMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImgMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private static Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }

    private void init() {
    }

    @Override
    public boolean isOpaque() {
        // The view reports itself as not opaque because masking can leave transparent corners or
        // areas.
        return false;
    }

    private void setBlendDrawable(int resId) {
        // A resource id of 0 clears the mask, and onDraw then takes the plain path.
        this.mask = resId != 0 ? getResources().getDrawable(resId) : null;
    }

    public void loadAsPath(String path, int width, int height, int blendId, String mimeType) {
        // An empty path falls back to the default picture but still applies the requested mask.
        if (TextUtils.isEmpty(path)) {
            loadAsResource(R.drawable.nim_image_default, blendId);
            return;
        }

        setBlendDrawable(blendId);
        RequestBuilder requestBuilder;
        // GIFs load from the file without any size override. Other types decode as a bitmap fitted
        // into width × height, with the default picture used as the placeholder and on error.
        if (ImageFormatUtils.isGif(mimeType)) {
            // Using the application context ties the request to the application's lifecycle rather
            // than to an activity's.
            requestBuilder =
                    Glide.with(getContext().getApplicationContext()).asGif().load(new File(path));
        } else {
            RequestOptions options =
                    new RequestOptions()
                            .override(width, height)
                            .fitCenter()
                            .placeholder(R.drawable.nim_image_default)
                            .error(R.drawable.nim_image_default);
            requestBuilder =
                    Glide.with(getContext().getApplicationContext())
                            .asBitmap()
                            .apply(options)
                            .load(path);
        }
        requestBuilder.into(this);
    }

    public void loadAsResource(int resId, int blendId) {
        setBlendDrawable(blendId);
        RequestBuilder requestBuilder =
                Glide.with(getContext().getApplicationContext()).load(Integer.valueOf(resId));
        requestBuilder.into(this);
    }

    // 先画遮罩，再以 SRC_IN 画图片，图片只显示在遮罩不透明的区域
    @Override
    protected void onDraw(Canvas canvas) {
        if (mask != null) {
            int w = getWidth();
            int h = getHeight();

            // The first layer receives the mask drawing.
            canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);

            if (mask != null) {
                mask.setBounds(0, 0, w, h);
                mask.draw(canvas);
            }

            // The second layer is drawn with paintMask, so it is composited onto the mask layer
            // with SRC_IN when it is restored.
            canvas.saveLayer(0, 0, w, h, paintMask, Canvas.ALL_SAVE_FLAG);

            super.onDraw(canvas);

            // The order of these calls matters: the inner restore blends the picture onto the
            // mask, and the outer restore then draws the masked result onto the canvas.
            canvas.restore();
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
