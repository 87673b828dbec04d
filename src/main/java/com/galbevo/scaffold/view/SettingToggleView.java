/*
 * Inflates setting_toggle_layout as a horizontal row with an icon, a title, an optional
 * description and a SwitchCompat, seeded from the stv_ attributes. The switch holds the only
 * checked state; isChecked and setChecked read and write it directly. A tap on the row first asks
 * the OnCheckChangeListener, and the switch flips only when the listener does not claim the tap.
 */
package com.galbevo.scaffold.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.R;
import com.galbevo.scaffold.ViewIds;

/**
 * Settings row with a switch. A tap anywhere on the row goes to the OnCheckChangeListener with the
 * current state; the switch flips by itself only when there is no listener or it returns false.
 */
public class SettingToggleView extends LinearLayout {
    private final TextView desView;
    private final SwitchCompat switchView;
    private OnCheckChangeListener listener;

    public SettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        inflate(context, LayoutIds.setting_toggle_layout, this);
        ImageView iconView = findViewById(ViewIds.setting_toggle_icon);
        TextView titleView = findViewById(ViewIds.setting_toggle_title);
        desView = findViewById(ViewIds.setting_toggle_des);
        switchView = findViewById(ViewIds.setting_toggle_sw);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingToggleView);
        Drawable icon = a.getDrawable(R.styleable.SettingToggleView_stv_icon);
        titleView.setText(a.getString(R.styleable.SettingToggleView_stv_title));
        String des = a.getString(R.styleable.SettingToggleView_stv_des);
        // The first state is set before the row listener exists, so no OnCheckChangeListener hears
        // it.
        switchView.setChecked(a.getBoolean(R.styleable.SettingToggleView_stv_checked, false));
        a.recycle();
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon != null ? VISIBLE : GONE);
        // Goes through setDescription so an empty or missing stv_des hides the description view.
        setDescription(des);

        setOnClickListener(v -> {
            // The listener gets the state before the flip: with the switch on and a listener
            // returning false, the switch turns off; returning true leaves it on, and the listener
            // must call setChecked itself.
            if (listener == null || !listener.onCheckChanged(isChecked())) {
                setChecked(!isChecked());
            }
        });
    }

    /**
     * Does not call the OnCheckChangeListener, so code can set the state without a callback.
     */
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setDescription(String description) {
        desView.setText(description);
        desView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
    }

    /**
     * Null brings back the plain flip on each tap.
     */
    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }
}
