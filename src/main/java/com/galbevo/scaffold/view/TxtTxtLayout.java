/*
 * Lays out a vertical, centred pair of texts inflated from a layout resource, both set once from
 * XML attributes. Only the upper view is kept in a field, so setUpText can change only that text
 * later.
 */
package com.galbevo.scaffold.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.R;
import com.galbevo.scaffold.ViewIds;

/**
 * Two stacked texts, e.g. a count above its label.
 */
public class TxtTxtLayout extends LinearLayout {
    private final TextView upView;

    public TxtTxtLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Orientation and gravity are set before inflating, so the inflated children are stacked
        // and centred.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, LayoutIds.txt_txt_layout, this);
        upView = findViewById(ViewIds.txt_txt_up);
        TextView belowView = findViewById(ViewIds.txt_txt_below);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TxtTxtLayout);
        upView.setText(a.getString(R.styleable.TxtTxtLayout_tt_upText));
        belowView.setText(a.getString(R.styleable.TxtTxtLayout_tt_belowText));
        // Recycled only after both strings were read, since the array must not be used afterwards.
        a.recycle();
    }

    public void setUpText(CharSequence text) {
        upView.setText(text);
    }
}
