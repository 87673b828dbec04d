/*
 * A vertical, horizontally centered item that inflates its icon and text views into itself.
 * setIcon and setText write straight to those child views. Both setters depend on init having
 * found the views, which every constructor ensures by calling it.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.hapin.xiaoshijie.R;

public class InfoCardItem extends LinearLayout {

    private TextView mInfoCardItemTv;
    private ImageView mInfoCardItemIv;

    public InfoCardItem(Context context) {
        super(context);
        init();
    }

    public InfoCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfoCardItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so the vertical orientation and centering set above apply to them.
        View rootView = View.inflate(getContext(), R.layout.info_card_item, this);
        mInfoCardItemIv = rootView.findViewById(R.id.info_card_item_iv);
        mInfoCardItemTv = rootView.findViewById(R.id.info_card_item_tv);
    }

    public void setIcon(@DrawableRes int resId) {
        mInfoCardItemIv.setImageResource(resId);
    }

    public void setText(String text) {
        mInfoCardItemTv.setText(text);
    }
}
