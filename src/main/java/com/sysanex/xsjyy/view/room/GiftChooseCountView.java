/*
 * Vertical list of gift-count choices built from two parallel resource arrays. populateItems
 * removes the old rows and adds one row per count, optionally inserting a custom count row. Each
 * row stores its count in a tag. A tap on a row with count -1 closes the chooser and opens
 * EnterCountAc for typing a number. A tap on any other row reports the count and a custom flag
 * through SelectionNotifier, then closes the chooser.
 */
package com.sysanex.xsjyy.view.room;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.common.EnterCountAc;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.device.DensityUtils;

/**
 * 选择礼物数量
 */
public class GiftChooseCountView extends LinearLayout {
    public GiftChooseCountView(Context context) {
        super(context);

        setupView();
    }

    public GiftChooseCountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupView();
    }

    public GiftChooseCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupView();
    }


    /**
     * Finishes the foreground activity only when it is GiftChooseCountAc, so if this view is used
     * elsewhere, closing leaves the host activity open.
     */
    public void closeChooser() {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof GiftChooseCountAc) {
            activity.finish();
        }
    }

    private void setupView() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.gift_choose_count_bg);
        int padding = DensityUtils.dp2px(getContext(), 11f);
        setPadding(0, padding, 0, padding);
    }

    /**
     * Each array entry becomes a row in order. When wantCount is not -1, a custom row with that
     * count is inserted before the last entry. With five counts and wantCount 20, the rows are c0,
     * c1, c2, c3, 20, c4. With a single-entry array the insertion point is never reached, so no
     * custom row is added. The description array must be at least as long as the count array.
     */
    public void populateItems(int wantCount) {
        // Clears the old rows so that calling this again does not duplicate them.
        removeAllViews();

        int[] giftCounts = getResources().getIntArray(R.array.gift_count_array);
        String[] giftCountDes = getResources().getStringArray(R.array.gift_count_des_array);
        boolean added = wantCount == -1 ? true : false;
        for (int i = 0; i < giftCounts.length; i++) {
            addItem(giftCounts[i], giftCountDes[i], false);

            if (!added && i == giftCounts.length - 2) {
                addItem(wantCount, getResources().getString(R.string.gift_count_max), true);
                added = true;
            }
        }
    }

    private void addItem(final int count, String description, final boolean custom) {
        View view = View.inflate(getContext(), R.layout.gift_choose_count_item, null);
        final TextView countText = view.findViewById(R.id.gift_choose_count_item_count);
        TextView desText = view.findViewById(R.id.gift_choose_count_item_des);

        // A count of -1 is drawn as an arrow, marking the row that opens manual entry.
        countText.setText(count == -1 ? "->" : String.valueOf(count));
        // The count is kept in the tag and read back in the click handler.
        countText.setTag(count);

        desText.setText(description);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = countText.getTag();
                if (tag != null) {
                    int finalCount = (int) tag;
                    if (finalCount == -1) {
                        Activity activity = AppManager.getInstance().getCurrentActivity();
                        if (activity != null) {
                            // The current activity is captured before closing the chooser, and
                            // EnterCountAc is started from that captured activity.
                            closeChooser();
                            EnterCountAc.start(activity, getResources().getString(
                                    R.string.enter_count_gift));
                        }
                    } else {
                        // custom is true only for the row built from wantCount.
                        SelectionNotifier.getInstance().notifySelection(finalCount, custom);
                        closeChooser();
                    }
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
    }
}
