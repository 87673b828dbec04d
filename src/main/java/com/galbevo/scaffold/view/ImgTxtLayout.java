/*
 * Builds its two children in code. It reads the icon, text, color and sizes from XML attributes
 * with defaults, lets refreshChildParam adjust the protected fields, then creates a square
 * ImageView of mIconSize and a single-line TextView offset by mPadding. After construction only
 * setContent, setContentColor and setIcon reach the children; changing mIconSize, mNameSize or
 * mPadding later does not resize views already made.
 */
package com.galbevo.scaffold.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.scaffold.R;

/**
 * An icon next to (or, with android:orientation="vertical", above) a text. The protected fields
 * hold the look; subclasses change them in refreshChildParam, which runs once during construction
 * before the fields are applied to the children.
 */
public class ImgTxtLayout extends LinearLayout {
    /** Icon width and height, px. */
    protected int mIconSize;
    /** Text size, px. */
    protected int mNameSize;
    /** Gap between icon and text, px. */
    protected int mPadding;
    /**
     * Text color, defaulting to opaque dark grey.
     */
    protected int mNameColor;
    /**
     * Null hides the icon view (GONE), leaving the text alone in the center.
     */
    protected Drawable mIcon;

    private final ImageView iconView;
    private final TextView contentView;

    public ImgTxtLayout(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no theme default style is looked up.
        this(context, attrs, 0);
    }

    public ImgTxtLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImgTxtLayout, defStyleAttr, 0);
        mIcon = a.getDrawable(R.styleable.ImgTxtLayout_itl_icon);
        String content = a.getString(R.styleable.ImgTxtLayout_itl_content);
        mNameColor = a.getColor(R.styleable.ImgTxtLayout_itl_contentColor, 0xFF333333);
        // Defaults are converted to px for the current display; 16dp at density 2.0 gives a 32px
        // icon.
        mNameSize = a.getDimensionPixelSize(R.styleable.ImgTxtLayout_itl_contentSize, px(TypedValue.COMPLEX_UNIT_SP, 12));
        mIconSize = a.getDimensionPixelSize(R.styleable.ImgTxtLayout_itl_iconSize, px(TypedValue.COMPLEX_UNIT_DIP, 16));
        mPadding = a.getDimensionPixelSize(R.styleable.ImgTxtLayout_itl_padding, px(TypedValue.COMPLEX_UNIT_DIP, 4));
        a.recycle();

        // Runs after the attributes are read and before the children are built, so overrides see
        // the XML values and their changes take effect. It runs inside this superclass
        // constructor, so a subclass's own field initialisers have not yet run.
        refreshChildParam();

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(mIconSize, mIconSize));
        contentView = new TextView(context);
        // The unit is px because mNameSize already holds pixels.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNameSize);
        contentView.setTextColor(mNameColor);
        contentView.setSingleLine();
        contentView.setText(content);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Orientation is read now, so it must come from XML or refreshChildParam; changing it
        // later leaves the gap margin on the wrong side.
        if (getOrientation() == VERTICAL) {
            lp.topMargin = mPadding;
        } else {
            lp.leftMargin = mPadding;
        }
        addView(contentView, lp);
        // Goes through setIcon so a null icon also hides the view.
        setIcon(mIcon);
    }

    /**
     * Hook for subclasses to set the protected fields (and orientation/padding) before they are
     * applied.
     */
    protected void refreshChildParam() {
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentColor(int color) {
        mNameColor = color;
        contentView.setTextColor(color);
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon != null ? VISIBLE : GONE);
    }

    /**
     * Rounds to the nearest whole pixel.
     */
    private int px(int unit, float value) {
        return Math.round(TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics()));
    }
}
