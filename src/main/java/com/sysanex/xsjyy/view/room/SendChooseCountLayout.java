/*
 * Pairs a send button with a gift count picker, and the displayed count text is the state. The
 * count starts at 1 and is rewritten whenever SelectionNotifier reports a selection while the view
 * is attached. It is parsed back into the value passed to SendClickListener.onSend. The left
 * button opens GiftChooseCountAc from the current activity, passing SendGiftFrag's chosen number
 * when that fragment is found and -1 otherwise. resetCount goes through SelectionNotifier, so a
 * reset takes the same path as a picked count.
 */
package com.sysanex.xsjyy.view.room;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.room.SendGiftFrag;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

public class SendChooseCountLayout extends RelativeLayout {

    /**
     * Time of the last accepted send click, used for the 600 ms debounce.
     */
    private long lastClickTime;

    public interface SendClickListener {
        void onSend(int count);
    }

    private TextView sendButton;
    private View leftButton;
    private ImageView arrowView;
    private TextView countView;
    private SendClickListener sendListener;
    private boolean lightMode;

    public SendChooseCountLayout(Context context) {
        super(context);
        initView();
    }

    public SendChooseCountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SendChooseCountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Reads back the number shown; empty text yields -1. In this class the text is written only by
     * setCount with an int, so parseInt receives digits.
     */
    private int getCount() {
        String value = countView.getText().toString();
        int count = -1;
        if (!TextUtils.isEmpty(value)) {
            count = Integer.parseInt(value);
        }
        return count;
    }

    private void setCount(int count) {
        countView.setText(String.valueOf(count));
    }

    /**
     * userTriggered is ignored; every selection updates the shown count.
     */
    private SelectionNotifier.OnSelectionListener countListener = new SelectionNotifier.OnSelectionListener() {
        @Override
        public void onSelectionChanged(int count, boolean userTriggered) {
            setCount(count);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the call passing false in onDetachedFromWindow, so this listener is tied to
        // the time the view spends in a window.
        SelectionNotifier.getInstance().setListener(countListener, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SelectionNotifier.getInstance().setListener(countListener, false);
    }

    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        if (this.lightMode) {
            arrowView.setImageResource(R.drawable.arrow_up_violet);

            countView.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    public void setSendClickListener(SendClickListener sendClickListener) {
        this.sendListener = sendClickListener;
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.send_choose_count_layout, this);
        leftButton = view.findViewById(R.id.send_choose_count_left);
        sendButton = view.findViewById(R.id.send_choose_count_right);
        arrowView = view.findViewById(R.id.send_choose_count_arrow);
        countView = view.findViewById(R.id.send_choose_count_count);

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Example: clicks at 1000 ms and 1400 ms mean the second is ignored and
                // lastClickTime stays 1000, so a click at 1650 ms is accepted.
                if (now - lastClickTime < 600) {
                    return;
                }
                lastClickTime = now;

                // The time is recorded before this check, so a click with no listener still counts
                // toward the debounce.
                if (sendListener != null) {
                    int c = getCount();
                    sendListener.onSend(c);
                }
            }
        });

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity currentActivity = AppManager.getInstance().getCurrentActivity();
                FragmentManager fragmentManager = AppManager.getInstance().getFragmentManager();
                if (currentActivity != null) {
                    // Stays -1 when there is no fragment manager or no SendGiftFrag is found.
                    int currentCount = -1;
                    if (fragmentManager != null) {
                        Fragment sendGiftFrag = FragmentUtils.findFragment(fragmentManager, SendGiftFrag.class);
                        if (sendGiftFrag != null && sendGiftFrag instanceof SendGiftFrag) {
                            currentCount = ((SendGiftFrag) sendGiftFrag).getChosenGiftNum();
                        }
                    }
                    GiftChooseCountAc.start(currentActivity, currentCount);
                }
            }
        });

        // Initial count, shown before any selection arrives.
        setCount(1);
    }

    public void resetCount() {
        // Passes false as the user flag, which countListener ignores. If this view is attached,
        // its text becomes 1 in response.
        SelectionNotifier.getInstance().notifySelection(1, false);
    }
}
