/*
 * Draws a gift count such as "x3" as large text with a white outline. onDraw first strokes the
 * text with a separate paint, then lets the text view paint the fill on top of it.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.device.DensityUtils;

public class GiftCountView extends AppCompatTextView {

    /**
     * White stroke 1dp wide; its size, typeface, flags and alpha are copied from the text paint on
     * every draw.
     */
    private Paint strokePaint;

    private String countText;

    public GiftCountView(Context context) {
        super(context);
        init();
    }

    public GiftCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));
        strokePaint.setColor(getResources().getColor(R.color.white));
        setTextColor(getResources().getColor(R.color.property_value_color));
        // setTextSize without a unit uses sp, so this is 34sp.
        setTextSize(34);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        // Synced on each draw so the outline keeps matching the fill after a text size or typeface
        // change.
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setTypeface(textPaint.getTypeface());
        strokePaint.setFlags(textPaint.getFlags());
        strokePaint.setAlpha(textPaint.getAlpha());
        if (!TextUtils.isEmpty(countText)) {
            // Centered by measured width at the text baseline. Only countText is outlined, so text
            // set without setCount gets no matching outline.
            canvas.drawText(countText,
                    (getWidth() - strokePaint.measureText(countText)) / 2,
                    getBaseline(),
                    strokePaint);
        }
        super.onDraw(canvas);
    }

    public void setCount(int count) {
        // Counts of zero or less are ignored and leave the previous text and outline in place.
        if (count > 0) {
            countText = String.format("x%d", count);
            setText(countText);
        }
    }
}
