/*
 * Builds one equally wide tab per configured entry in the constructor and wires each tab's click
 * to check. The selection is held only as the selected state of the child views, with no index
 * field, so check and setCurrentItem are the ways to change it. No tab is selected until one of
 * them is called. setItemNum drives each tab's count bubble.
 */
package com.galbevo.scaffold.view.bottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.R;
import com.galbevo.scaffold.ViewIds;

/**
 * Bottom tab bar. Items come from bnl_icons (an array of drawables, ideally state lists with
 * state_selected) and bnl_texts (a string array); bnl_textColor may be a selected-state color list.
 * Exactly one item is selected; each item has a number bubble.
 */
public class BottomNavigationLayout extends LinearLayout {
    public interface OnItemCheckedListener {
        void onItemChecked(int index);
    }

    private OnItemCheckedListener listener;

    public BottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationLayout);
        // A resource id of 0 means the attribute is absent, so no icons are read.
        int iconsId = a.getResourceId(R.styleable.BottomNavigationLayout_bnl_icons, 0);
        CharSequence[] texts = a.getTextArray(R.styleable.BottomNavigationLayout_bnl_texts);
        ColorStateList textColor = a.getColorStateList(R.styleable.BottomNavigationLayout_bnl_textColor);
        a.recycle();

        // obtainTypedArray is used because the icon array holds drawable references, which must be
        // resolved one by one.
        TypedArray icons = iconsId != 0 ? getResources().obtainTypedArray(iconsId) : null;
        // The longer of the two arrays decides the tab count; for example, 4 texts and 3 icons
        // give 4 tabs, the fourth without an icon.
        int count = Math.max(texts != null ? texts.length : 0, icons != null ? icons.length() : 0);
        for (int i = 0; i < count; i++) {
            // The item is inflated with no root, so its XML layout params are dropped; addView
            // supplies them below.
            View item = inflate(context, LayoutIds.bottom_navigation_item, null);
            ImageView iconView = item.findViewById(ViewIds.bottom_navigation_item_iv);
            TextView textView = item.findViewById(ViewIds.bottom_navigation_item_tv);
            TextView bubble = item.findViewById(ViewIds.bottom_navigation_item_bubble);
            if (icons != null && i < icons.length()) {
                iconView.setImageDrawable(icons.getDrawable(i));
            }
            if (texts != null && i < texts.length) {
                textView.setText(texts[i]);
            }
            if (textColor != null) {
                textView.setTextColor(textColor);
            }
            // Each tab gets its own GradientDrawable so the bubbles share no state; a radius far
            // above the bubble's size rounds its ends fully.
            GradientDrawable bubbleBg = new GradientDrawable();
            bubbleBg.setColor(0xFFFF3B30);
            bubbleBg.setCornerRadius(1000);
            bubble.setBackground(bubbleBg);
            // The loop index is copied into a final local so the click lambda captures this tab's
            // value.
            final int index = i;
            item.setOnClickListener(v -> check(index));
            // Zero width with weight 1 splits the bar's width evenly among all tabs.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (icons != null) {
            icons.recycle();
        }
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the item and tells the listener.
     */
    public void check(int index) {
        // Clearing every other child's selection keeps one selected tab. An index outside the
        // children leaves none selected but still reaches the listener.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (listener != null) {
            listener.onItemChecked(index);
        }
    }

    public void setCurrentItem(int index) {
        check(index);
    }

    /**
     * Shows num on the item's bubble; 0 or less hides it, more than 99 shows "99+".
     */
    public void setItemNum(int index, int num) {
        TextView bubble = getChildAt(index).findViewById(ViewIds.bottom_navigation_item_bubble);
        // Bubble text examples: 120 becomes "99+", 5 stays "5", and 0 is written but hidden by the
        // next line.
        bubble.setText(num > 99 ? "99+" : String.valueOf(num));
        bubble.setVisibility(num > 0 ? VISIBLE : GONE);
    }
}
