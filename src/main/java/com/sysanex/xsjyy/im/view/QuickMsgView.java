/*
 * Horizontal, vertically centred row that inflates quick_msg_layout into itself, with a close
 * button that hides the row.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.hapin.xiaoshijie.R;

/**
 * 快速接话
 */
public class QuickMsgView extends LinearLayout {
    private ImageButton mQuickMsgClose;

    public QuickMsgView(Context context) {
        super(context);
        init();
    }

    public QuickMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuickMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this view as root adds the layout's children directly to this
        // LinearLayout and returns this view, so the lookup below searches those children.
        View parentView = inflate(getContext(), R.layout.quick_msg_layout, this);
        mQuickMsgClose = parentView.findViewById(R.id.quick_msg_close);

        mQuickMsgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE removes the row from layout entirely. Nothing in this class shows it again.
                setVisibility(View.GONE);
            }
        });
    }
}
