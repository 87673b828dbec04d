/*
 * Inflates setting_item_layout into itself as a horizontal, vertically centered row, then fills
 * the icon, title, description and arrow from the siv_ attributes. The icon and arrow are set only
 * here; afterwards just the title, the description and the click listener can change.
 */
package com.galbevo.scaffold.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.R;
import com.galbevo.scaffold.ViewIds;

/**
 * Settings row: optional icon, title, a right-aligned description and an arrow.
 */
public class SettingItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView desView;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        // With this view as root the inflated views are attached under it, so the findViewById
        // calls below find them.
        inflate(context, LayoutIds.setting_item_layout, this);
        ImageView iconView = findViewById(ViewIds.setting_item_layout_icon);
        titleView = findViewById(ViewIds.setting_item_layout_title);
        desView = findViewById(ViewIds.setting_item_layout_des);

        // A missing title or description attribute gives null, which setText shows as empty text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        Drawable icon = a.getDrawable(R.styleable.SettingItemView_siv_icon);
        titleView.setText(a.getString(R.styleable.SettingItemView_siv_title));
        desView.setText(a.getString(R.styleable.SettingItemView_siv_des));
        // The arrow shows unless siv_showArrow is set to false.
        boolean showArrow = a.getBoolean(R.styleable.SettingItemView_siv_showArrow, true);
        a.recycle();
        iconView.setImageDrawable(icon);
        // Without siv_icon the icon is GONE, so it takes no space in the row.
        iconView.setVisibility(icon != null ? VISIBLE : GONE);
        findViewById(ViewIds.setting_item_layout_arrow).setVisibility(showArrow ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDes(String des) {
        desView.setText(des);
    }

    /**
     * The listener goes on the row itself, so a tap anywhere on it triggers the listener.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
