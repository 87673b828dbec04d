/*
 * A horizontal row that shows "ID:" followed by a value, with an optional badge icon. The text
 * size comes from the id_text_size attribute, and the text color switches between light and dark
 * modes.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.device.DensityUtils;

public class IDView extends LinearLayout {

    private TextView contentView;
    private ImageView badgeView;

    private String data;

    public IDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public IDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IDView);
        // Defaults to 11sp converted to pixels when the attribute is absent; the typed array is
        // recycled right after it is read.
        int dataTextSize = typedArray.getDimensionPixelSize(R.styleable.IDView_id_text_size,
                DensityUtils.spToPx(getContext(), 11));
        typedArray.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates into this layout itself, so the children sit directly inside the IDView.
        View root = View.inflate(getContext(), R.layout.id_layout, this);
        badgeView = root.findViewById(R.id.id_liang);
        contentView = root.findViewById(R.id.id_content);
        // The size is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a second
        // time.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dataTextSize);

        // Starts with the dark text color.
        setLightMode(false);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        // A null value shows as just "ID:", while getData still returns the raw value, null
        // included.
        contentView.setText(String.format("ID:%s", StringUtils.nullToEmpty(data)));
    }

    public void setLiang(boolean liang) {
        // GONE rather than INVISIBLE, so a hidden badge takes no space.
        badgeView.setVisibility(liang ? View.VISIBLE : View.GONE);
    }

    public void setLightMode(boolean lightMode) {
        contentView.setTextColor(getResources().getColor(lightMode ? R.color.white2 : R.color.black5));
    }
}
