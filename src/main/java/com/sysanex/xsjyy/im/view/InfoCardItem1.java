/*
 * A frame wrapping one MaterialButton from info_card_item1. setText and setOnClickListener are
 * forwarded to that button.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;

public class InfoCardItem1 extends FrameLayout {

    private MaterialButton mInfoCardItem1Content;

    public InfoCardItem1(Context context) {
        super(context);
        init();
    }

    public InfoCardItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfoCardItem1(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = View.inflate(getContext(), R.layout.info_card_item1, this);
        mInfoCardItem1Content = rootView.findViewById(R.id.info_card_item1_content);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener goes to the inner button, not to this frame, so taps on padding outside the
        // button do not reach it.
        mInfoCardItem1Content.setOnClickListener(l);
    }

    public void setText(String text) {
        mInfoCardItem1Content.setText(text);
    }
}
