/*
 * Keeps a checked flag and four resource ids, and after each change picks the image and background
 * for the current state through refresh. XML attributes seed the ids and the first state. Each
 * setter changes one id or the flag and redraws at once, so the setters can be called in any
 * order.
 */
package com.galbevo.scaffold.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.galbevo.scaffold.R;

/**
 * Image button with two looks (image and background) for checked and normal. Taps do not change
 * the state; the owner calls setChecked.
 */
public class CheckedImageButton extends AppCompatImageButton {
    private boolean checked;
    private int checkedImageId;
    private int normalImageId;
    private int checkedBkResId;
    private int normalBkResId;

    public CheckedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every id defaults to 0 and the state to false, so a button with none of these attributes
        // keeps whatever image and background the base class took from the XML.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckedImageButton);
        checkedImageId = a.getResourceId(R.styleable.CheckedImageButton_cib_checkedImage, 0);
        normalImageId = a.getResourceId(R.styleable.CheckedImageButton_cib_normalImage, 0);
        checkedBkResId = a.getResourceId(R.styleable.CheckedImageButton_cib_checkedBackground, 0);
        normalBkResId = a.getResourceId(R.styleable.CheckedImageButton_cib_normalBackground, 0);
        checked = a.getBoolean(R.styleable.CheckedImageButton_cib_checked, false);
        // Recycling before refresh is fine because refresh reads only the copied fields.
        a.recycle();
        refresh();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only the flag and the look change; no listener is told.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    public void setCheckedImageId(int resId) {
        checkedImageId = resId;
        refresh();
    }

    public void setNormalImageId(int resId) {
        normalImageId = resId;
        refresh();
    }

    public void setCheckedBkResId(int resId) {
        checkedBkResId = resId;
        refresh();
    }

    public void setNormalBkResId(int resId) {
        normalBkResId = resId;
        refresh();
    }

    /**
     * A look with no resource (0) leaves the current image or background untouched.
     */
    private void refresh() {
        // If checkedImageId is 0, checking the button keeps showing the normal image, since
        // refresh skips a 0 id.
        int image = checked ? checkedImageId : normalImageId;
        int background = checked ? checkedBkResId : normalBkResId;
        if (image != 0) {
            setImageResource(image);
        }
        if (background != 0) {
            setBackgroundResource(background);
        }
    }
}
