/*
 * A frame that inflates the incoming-message tip layout into itself and starts hidden. show
 * switches it between VISIBLE and GONE.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.chip.Chip;
import com.hapin.xiaoshijie.R;

public class IncomingMsgTipView extends FrameLayout {

    private Chip mIncomingMsgTipContent;

    public IncomingMsgTipView(Context context) {
        super(context);
        init();
    }

    public IncomingMsgTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IncomingMsgTipView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = View.inflate(getContext(), R.layout.incoming_msg_tip_layout, this);
        mIncomingMsgTipContent = rootView.findViewById(R.id.incoming_msg_tip_content);
        // GONE rather than INVISIBLE, so the tip takes no layout space until show(true) is called.
        show(false);
    }

    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
