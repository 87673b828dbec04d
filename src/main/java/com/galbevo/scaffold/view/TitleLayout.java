/*
 * Builds a title bar by inflating a layout resource into itself, finding the back, caption and
 * menu views, and filling the caption and menu from XML attributes before the TypedArray is
 * recycled. The menu view is hidden when neither text nor icon is given. After construction, the
 * setters only swap the caption text or the click listeners of the back and menu views.
 */
package com.galbevo.scaffold.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.R;
import com.galbevo.scaffold.ViewIds;

/**
 * Title bar: back button, centred caption and an optional menu (text and/or icon from XML).
 * Until a back listener is set, back finishes the hosting activity.
 */
public class TitleLayout extends RelativeLayout {
    private final View backView;
    private final TextView titleView;
    private final TextView menuView;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, LayoutIds.title_layout, this);
        backView = findViewById(ViewIds.title_layout_back);
        titleView = findViewById(ViewIds.title_layout_title);
        menuView = findViewById(ViewIds.title_layout_menu);

        // Every attribute value is copied out first, because the TypedArray must not be read after
        // recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        titleView.setText(a.getString(R.styleable.TitleLayout_tl_caption));
        CharSequence menuText = a.getString(R.styleable.TitleLayout_tl_menuText);
        Drawable menuIcon = a.getDrawable(R.styleable.TitleLayout_tl_menuIcon);
        a.recycle();
        menuView.setText(menuText);
        // The icon goes on the start side at its own size; a null icon clears any drawable the
        // layout had.
        menuView.setCompoundDrawablesWithIntrinsicBounds(menuIcon, null, null, null);
        // GONE rather than INVISIBLE, so a bar with no menu keeps no empty space for it.
        menuView.setVisibility(menuText != null || menuIcon != null ? VISIBLE : GONE);

        backView.setOnClickListener(v -> {
            // The context is checked at click time; only a context that is itself an Activity is
            // finished, so any other context makes back do nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setMenuClickListener(OnClickListener listener) {
        menuView.setOnClickListener(listener);
    }

    public void setCaption(CharSequence caption) {
        titleView.setText(caption);
    }
}
