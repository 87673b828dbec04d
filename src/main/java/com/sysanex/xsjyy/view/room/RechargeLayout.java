/*
 * Shows a coin or backpack-item count next to a button that opens the recharge screen from the
 * current activity. Both counts are cached as keyed tags on the remaining-count text, and -1 means
 * a count is not yet known. On attach, a ProgressDispatcher listener is installed and the wallet
 * is fetched. Progress events with coin -1 reload the wallet, and other events subtract from the
 * cached count. setBackpack chooses which cached count is shown, and updateCount redraws only when
 * the tag matches that mode.
 */
package com.sysanex.xsjyy.view.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.page.main.ProgressDispatcher;
import com.sysanex.xsjyy.page.me.wallet.recharge.RechargeAc;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.view.ToastUtil;

import logging.core.Logger;

public class RechargeLayout extends LinearLayout {

    private TextView remainingView;
    private TextView nowButton;
    /**
     * When true, the text shows the backpack count and the recharge button is hidden. When false,
     * the text shows the coin count.
     */
    private boolean backpack;
    /**
     * Only turns the text a fixed grey. Passing false later leaves the color as it is.
     */
    private boolean lightMode;
    /**
     * Kept so onDetachedFromWindow removes the same instance that onAttachedToWindow installed.
     */
    private ProgressDispatcher.ProgressListener progressListener;

    public RechargeLayout(Context context) {
        super(context);
        initView();
    }

    public RechargeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RechargeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below search this view.
        View view = View.inflate(getContext(), R.layout.recharge_layout, this);
        remainingView = view.findViewById(R.id.recharge_remaining);
        nowButton = view.findViewById(R.id.recharge_now);
        nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recharge screen starts from the tracked current activity, not from this
                // view's context. If no activity is tracked, the click does nothing.
                Activity ac = AppManager.getInstance().getCurrentActivity();
                if (ac != null) {
                    RechargeAc.start(ac);
                }
            }
        });
    }

    /**
     * Returns the cached coin count, or -1 before the first successful wallet load. A subclass can
     * change the tag that is read by overriding getRechargeTag.
     */
    public int getRemaining() {
        return getCount(getRechargeTag());
    }

    private void loadWallet() {
        UserRepository.getInstance().getWalletInfo(new ObjectCallback<Wallet>() {
            @Override
            public void onSuccess(Wallet data) {
                // A null coin from the server is stored as 0, so after any successful load the
                // cached balance is not -1.
                Integer coin = data.getCoin();
                if (coin != null) {
                    updateCount(getRechargeTag(), coin);
                } else {
                    updateCount(getRechargeTag(), 0);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // On failure the cached count is left unchanged.
                ToastUtil.show(errorMessage);
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ProgressDispatcher.getInstance().setListener(progressListener = new ProgressDispatcher.ProgressListener() {
            @Override
            public void onProgress(int type, int coin) {
                Logger.log("type: %d, coin: %d", type, coin);
                // Type 0 maps to the coin count, and any other type maps to the backpack count.
                int tag = tagForType(type);

                // 走接口
                if (coin == -1) {
                    loadWallet();
                } else {
                    // The event value is treated as an amount spent and is subtracted locally
                    // without a server call. Example: a cached 100 and an event coin of 30 leave
                    // 70.
                    int c = getCount(tag);
                    if (c == -1) {
                        if (tag == R.id.recharge_back_tag) {
                            // 背包数量尚未缓存时直接使用传入值
                            updateCount(tag, coin);
                            return;
                        }
                        // 余额尚未缓存时走接口获取
                        loadWallet();
                        return;
                    }
                    updateCount(tag, c - coin);
                }
            }
        });

        // Runs on every attach, so a re-attached view refreshes its balance even if events arrived
        // while it was detached.
        loadWallet();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the listener set in onAttachedToWindow, so progress events stop reaching a
        // detached view, unless another instance has since installed its own.
        ProgressDispatcher.getInstance().removeListener(progressListener);
    }

    public void setBackpack(boolean backpack) {
        this.backpack = backpack;
        nowButton.setVisibility(this.backpack ? GONE : VISIBLE);

        int tag = backpack ? R.id.recharge_back_tag : R.id.recharge_buy_tag;
        // Shows the chosen mode's cached value immediately. That value is -1 if the count was
        // never set.
        remainingView.setText(String.valueOf(getCount(tag)));
    }

    public int getCount(int countTag) {
        // Counts live in remainingView's keyed tags rather than in fields. A missing tag reads as
        // -1.
        Object obj = remainingView.getTag(countTag);
        if (obj != null) {
            // Only updateCount writes these tags, and it always stores an int, so this unboxing
            // cast matches.
            int i = (int) obj;
            return i;
        } else {
            return -1;
        }
    }

    /**
     * 更新礼物个数
     */
    public void updateCount(int countTag, int count) {
        // The tag is stored even when the text is not redrawn, so a later setBackpack switch shows
        // the right value.
        remainingView.setTag(countTag, count);
        if (countTag == R.id.recharge_buy_tag && !backpack) {
            remainingView.setText(String.valueOf(count));
        } else if (countTag == R.id.recharge_back_tag && backpack) {
            remainingView.setText(String.valueOf(count));
        }
    }

    private int tagForType(int type) {
        return type == 0 ? R.id.recharge_buy_tag : R.id.recharge_back_tag;
    }

    /**
     * Override point for the tag that getRemaining reads and loadWallet writes. Here that tag is
     * the coin count.
     */
    protected int getRechargeTag() {
        return R.id.recharge_buy_tag;
    }

    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        if (this.lightMode) {
            remainingView.setTextColor(Color.parseColor("#50575D"));
        }
    }
}
