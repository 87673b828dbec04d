/*
 * Small pill badge that shows a gender icon next to an age number, built on ImgTxtLayout.
 * refreshChildParam fixes the layout: horizontal orientation, side padding, icon size, text size
 * and icon–text gap. onMeasure pins the height to 18dp. setGender switches icon, background and
 * text color together, and setBirth shows the age that InputValidator derives from a birth string.
 * There is no single-argument constructor, so the view is only created with attributes, as from
 * XML.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.util.InputValidator;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.ImgTxtLayout;

/**
 * 显示性别、年龄
 */
public class GenderView extends ImgTxtLayout {
    public GenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void refreshChildParam() {
        setOrientation(LinearLayout.HORIZONTAL);
        // 2dp padding on the left and 4dp on the right, with no vertical padding.
        setPadding(DensityUtils.dp2px(getContext(), 2), 0,
                DensityUtils.dp2px(getContext(), 4), 0);
        // Overrides the base layout's icon size, text size and icon–text gap with fixed dp and sp
        // values.
        mIconSize = DensityUtils.dp2px(getContext(), 14f);
        mNameSize = DensityUtils.sp2px(getContext(), 12f);
        mPadding = DensityUtils.dp2px(getContext(), 1f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = DensityUtils.dp2px(getContext(), 18f);
        // The width follows the parent's spec, while the height is forced to exactly 18dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setGender(boolean isMale) {
        if (isMale) {
            setIcon(getResources().getDrawable(R.drawable.male));
            setBackgroundResource(R.drawable.gender_male_bg);
            setContentColor(getResources().getColor(R.color.male_color));
        } else {
            setIcon(getResources().getDrawable(R.drawable.female));
            setBackgroundResource(R.drawable.gender_female_bg);
            setContentColor(getResources().getColor(R.color.female_color));
        }
    }

    public void setBirth(String birth) {
        // Shows whatever getAge returns, as a decimal string.
        int age = InputValidator.getAge(birth);
        setContent(String.valueOf(age));
    }
}
