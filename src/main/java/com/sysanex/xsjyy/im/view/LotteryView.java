/*
 * Image button for the lottery entry. It starts hidden and appears only once the switch query
 * reports that gold or diamond is enabled. The query runs on each attach to a window and stores
 * both flags. A click opens LotteryFrag with the stored flags through the app-wide fragment
 * manager.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.lottery.LotteryRepository;
import com.sysanex.xsjyy.data.lottery.LotterySwitchResult;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

public class LotteryView extends AppCompatImageView {
    private boolean mShowGold;
    private boolean mShowDiamond;

    public LotteryView(Context context) {
        super(context);
        init();
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(R.drawable.lottery_gold_box);
        // The flags are read at click time. The view starts GONE, so it can only be tapped after a
        // successful query has set them.
        setOnClickListener(v -> {
            FragmentManager fragmentManager = AppManager.getInstance().getFragmentManager();
            if (fragmentManager != null) {
                // Nothing opens if the app has no current fragment manager.
                FragmentUtils.addFragmentWithAnimation(LotteryFrag.newInstance(mShowGold, mShowDiamond), fragmentManager, false);
            }
        });

        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A failed query changes nothing, so the view keeps its previous visibility.
        LotteryRepository.getInstance().getSwitchInfo(new ObjectCallback<LotterySwitchResult>() {
            @Override
            public void onSuccess(LotterySwitchResult result) {
                // A null value, or any value other than 1, counts as disabled.
                mShowDiamond = result.getDiamond() != null && result.getDiamond() == 1 ? true : false;
                mShowGold = result.getGold() != null && result.getGold() == 1 ? true : false;
                // This only ever shows the view. If a later query reports both disabled, it stays
                // visible.
                if (mShowDiamond || mShowGold) {
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }
}
