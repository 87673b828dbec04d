/*
 * Reads a corner radius from rriv_radius, defaulting to 6dp in px, and clips the whole drawn view
 * to a rounded rectangle through its outline.
 */
package com.galbevo.scaffold.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.galbevo.scaffold.R;

/**
 * ImageView clipped to a rounded rectangle (corner radius from rriv_radius, default 6dp).
 */
public class RoundRectImageView extends AppCompatImageView {
    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView);
        float radius = a.getDimension(R.styleable.RoundRectImageView_rriv_radius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        a.recycle();
        // getOutline reads the view's width and height each time it is asked; the radius is fixed
        // in the constructor and has no setter.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline would shape only the shadow and the image would still draw
        // square corners.
        setClipToOutline(true);
    }
}
