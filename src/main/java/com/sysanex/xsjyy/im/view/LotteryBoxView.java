/*
 * Shows a gold or diamond lottery box whose buttons buy 1, 10 or 100 draws, and whose cover
 * briefly swaps to an open image on each accepted click. Prizes are not read from the purchase
 * reply. Instead, winning-prize payloads that arrive as chat-room messages or custom notifications
 * are filtered to the current user and box type, then handed to the animation view. In gold mode,
 * attaching to a window starts a loop that fetches crit switch info every five seconds and drives
 * LotteryCritView; detaching stops the loop and unregisters the IM observers. mDiamond is read on
 * attach, so setDiamond should be called before attaching for polling to match the mode.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.lottery.LotteryRepository;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.attachment.WinningPrizeContent;
import com.sysanex.xsjyy.im.util.NimUtil;
import com.sysanex.xsjyy.page.main.ProgressDispatcher;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.view.ToastUtil;
import logging.core.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖宝箱
 */
public class LotteryBoxView extends ConstraintLayout {

    /**
     * Gap between crit info requests; onAttachedToWindow also uses it to work out how long to wait
     * after the last request.
     */
    private static final long CHECK_CRIT_INTERVAL = 5 * 1000;
    private static final long MIN_OPEN_DURATION   = 1000;
    /**
     * How long the cover shows the open image after a click before mCloseBoxRunnable restores the
     * closed one.
     */
    private static final long MAX_OPEN_DURATION   = 1000;

    /**
     * These are static, so the click throttle and the last crit check time are shared by every
     * LotteryBoxView in the process, not kept per instance.
     */
    private static long sLstOpenTime;
    private static long sLstCheckCritTime;

    private ImageView           mLotteryBoxCover;
    private TextView            mLotteryBoxHint;
    private TextView            mLotteryBoxOpen;
    private TextView            mLotteryBoxOpen1;
    private TextView            mLotteryBoxOpen2;
    private LotteryAnimateView  mLotteryBoxAnimate;
    private LotteryCritView     mLotteryBoxCrit;
    /**
     * True for the diamond box and false for gold; it picks the images, the hint, which deal
     * request is sent, which prize source is accepted and whether crit polling runs.
     */
    private boolean             mDiamond;
    /**
     * Used only for the crit polling runnable; the close-cover runnable goes through the view's
     * own post queue, so clearing this handler does not touch it.
     */
    private Handler             mHandler;
    /**
     * Set on detach so a crit reply that arrives later does not schedule another poll.
     */
    private boolean             mDetached;

    public LotteryBoxView(Context context) {
        super(context);
        init();
    }

    public LotteryBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHandler = new Handler();
        View root = inflate(getContext(), R.layout.lottery_box_layout, this);
        mLotteryBoxCover = root.findViewById(R.id.lottery_box_cover);
        mLotteryBoxHint = root.findViewById(R.id.lottery_box_hint);
        mLotteryBoxOpen = root.findViewById(R.id.lottery_box_open);
        mLotteryBoxOpen1 = root.findViewById(R.id.lottery_box_open1);
        mLotteryBoxOpen2 = root.findViewById(R.id.lottery_box_open2);
        mLotteryBoxAnimate = root.findViewById(R.id.lottery_box_animate);
        mLotteryBoxCrit = root.findViewById(R.id.lottery_box_crit);

        // Each button label shows the same count that its click handler passes to proDeal.
        mLotteryBoxOpen.setText(getResources().getString(R.string.lottery_open_format, 1));
        mLotteryBoxOpen1.setText(getResources().getString(R.string.lottery_open_format, 10));
        mLotteryBoxOpen2.setText(getResources().getString(R.string.lottery_open_format, 100));

        mLotteryBoxOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                proDeal(1);
            }
        });
        mLotteryBoxOpen1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                proDeal(10);
            }
        });
        mLotteryBoxOpen2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                proDeal(100);
            }
        });
    }

    /**
     * Throttles clicks across all instances: after an accepted click at t=0, a click at 600 ms is
     * dropped (600 < 1000) and one at 1200 ms is accepted.
     */
    private void proDeal(int num) {
        long current = System.currentTimeMillis();
        if (current - sLstOpenTime < MIN_OPEN_DURATION) return;
        sLstOpenTime = current;

        // Removing the pending close first means rapid accepted clicks restart the open period, so
        // an earlier close cannot cut it short.
        removeCallbacks(mCloseBoxRunnable);
        mLotteryBoxCover.setImageResource(mDiamond ? R.drawable.lottery_diamond_box_open : R.drawable.lottery_gold_box_open);
        postDelayed(mCloseBoxRunnable, MAX_OPEN_DURATION);

        if (mDiamond) {
            proDiamond(num);
        } else {
            proGold(num);
        }
    }

    /**
     * Sends the diamond draw request. Success only clears the shared progress indicator and
     * failure toasts the server message, because prizes are shown from incoming winning-prize
     * messages.
     */
    private void proDiamond(final int num) {
        LotteryRepository.getInstance().diamondDeal(num, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> data) {
                ProgressDispatcher.getInstance().clearProgress();
            }

            @Override
            public void onFailed(int code, String err) {
                ToastUtil.show(err);
            }
        });
    }

    /**
     * Gold counterpart of proDiamond, with the same success and failure handling.
     */
    private void proGold(final int num) {
        LotteryRepository.getInstance().goldDeal(num, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> data) {
                ProgressDispatcher.getInstance().clearProgress();
            }

            @Override
            public void onFailed(int code, String err) {
                ToastUtil.show(err);
            }
        });
    }

    /**
     * Runs one crit poll. On success it shows or hides the crit view and, while attached, queues
     * the next poll CHECK_CRIT_INTERVAL later. A failed request or an unparsable reply queues
     * nothing, so polling then resumes only on the next attach.
     */
    private Runnable mCheckCritRunnable = new Runnable() {
        @Override
        public void run() {
            // Stamped before the request so the next attach measures its wait from when this poll
            // started.
            sLstCheckCritTime = System.currentTimeMillis();
            LotteryRepository.getInstance().getCritSwitchInfo(new ObjectCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // A missing switch key reads as 0 and so turns crit off.
                        int switchFlag = object.optInt("switch");
                        boolean critOn = switchFlag == 1;
                        if (critOn) {
                            // st and et arrive in seconds and are scaled to milliseconds to match
                            // System.currentTimeMillis(); for example, 90 becomes 90000.
                            long st = object.optLong("st") * 1000;
                            long et = object.optLong("et") * 1000;
                            mLotteryBoxCrit.switchOn(st, et);
                        } else {
                            mLotteryBoxCrit.switchOff();
                        }
                        if (!mDetached) {
                            // Removing first keeps at most one pending poll, even if another run
                            // was already queued.
                            mHandler.removeCallbacks(mCheckCritRunnable);
                            mHandler.postDelayed(mCheckCritRunnable, CHECK_CRIT_INTERVAL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code, String err) {
                    Logger.log("check crit switch info error: %d", code);
                }
            });
        }
    };

    /**
     * Receives chat-room messages in batches; a null batch is ignored and each message goes
     * through proItem.
     */
    private Observer<List<ChatRoomMessage>> mObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> imMessages) {
            if (imMessages != null) {
                for (IMMessage item : imMessages) {
                    proItem(item);
                }
            }
        }
    };

    /**
     * Receives custom notifications and parses their content as a RemoteContentAttachment; content
     * that fails to parse yields null and is dropped.
     */
    private Observer<CustomNotification> mSingleObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            RemoteContentAttachment remoteContentAttachment = JsonUtils.fromJson(customNotification.getContent(), RemoteContentAttachment.class);
            if (remoteContentAttachment == null) return;
            proRemoteItem(remoteContentAttachment);
        }
    };

    /**
     * Keeps only messages that pass NimUtil.selfChatRoom for the fixed argument, are of custom
     * type and carry a RemoteContentAttachment, then hands them to proRemoteItem.
     */
    private void proItem(IMMessage item) {
        if (!NimUtil.selfChatRoom(item, "370537771")) return;
        MsgTypeEnum type = item.getMsgType();
        if (type == MsgTypeEnum.custom) {
            MsgAttachment attachment = item.getAttachment();
            if (attachment != null && attachment instanceof RemoteContentAttachment) {
                proRemoteItem((RemoteContentAttachment) attachment);
            }
        }
    }

    /**
     * Shared end point of both observers. Only winning-prize payloads for the logged-in account,
     * from the source that matches this box's mode, with a gift and a non-negative count, reach
     * the animation view.
     */
    private void proRemoteItem(RemoteContentAttachment remoteContentAttachment) {
        int type = remoteContentAttachment.getType();
        // 102: winning prize message
        if (type == CustomAttachmentType.WINNING_PRIZE) {
            String content = remoteContentAttachment.getContent();
            WinningPrizeContent winningPrizeContent = JsonUtils.fromJson(content, WinningPrizeContent.class);
            if (winningPrizeContent != null) {
                WinningPrizeContent.UserBean user = winningPrizeContent.getUser();
                if (user == null) return;
                if (!StringUtils.isEqual(user.getId(), UserInfoCache.getInstance().getAccount())) return;
                WinningPrizeContent.GiftBean prizeGift = winningPrizeContent.getGift();
                int source = winningPrizeContent.getSource();
                // Passes only a diamond source on a diamond box or a gold source on a gold box;
                // for example, a gold prize while mDiamond is true fails both tests and returns.
                if (source != HttpConstant.LOTTERY_SOURCE_DIAMOND || !mDiamond) {
                    if (source != HttpConstant.LOTTERY_SOURCE_GOLD || mDiamond) return;
                }
                Integer prizeNum = winningPrizeContent.getNum();
                // A count of 0 is accepted; only null or negative counts are skipped.
                if (user != null && prizeGift != null && prizeNum != null && prizeNum > -1) {
                    // Builds a Gift from the payload's gift fields and count for the animation
                    // view.
                    Gift prize = new Gift();
                    prize.setNum(prizeNum);
                    prize.setGift_id(prizeGift.getId());
                    prize.setGift_name(prizeGift.getName());
                    prize.setPic_url(prizeGift.getPic_url());
                    prize.setAnimation_url(prizeGift.getAnimation_url());
                    prize.setCoin(prizeGift.getCoin());
                    mLotteryBoxAnimate.sendMsg(prize);
                }
            }
        }
    }

    /**
     * Registers or unregisters both IM observers with the same flag, so attach and detach must
     * pass true and false in pairs.
     */
    private void registerObserver(boolean register) {
        // 注册单播消息
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(mSingleObserver, register);
        // 注册接收消息监听
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mObserver, register);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDetached = false;
        registerObserver(true);
        // Only gold boxes poll. The delay is what remains of the interval since the last poll: a
        // poll 2000 ms ago gives 5000 - 2000 = 3000 ms. A poll more than 5000 ms ago, or none yet
        // (time 0), gives a negative value that is clamped to 0, so the poll runs at once.
        if (!mDiamond) {
            long next = sLstCheckCritTime - (System.currentTimeMillis() - CHECK_CRIT_INTERVAL);
            if (next < 0) next = 0;
            // Clears any poll still queued from an earlier attach before scheduling the new one.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mCheckCritRunnable, next);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marked before unregistering so an in-flight crit reply will not reschedule polling.
        mDetached = true;
        registerObserver(false);
        if (!mDiamond) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private Runnable mCloseBoxRunnable = new Runnable() {
        @Override
        public void run() {
            // Restores the closed cover for whichever mode is current when it runs.
            mLotteryBoxCover.setImageResource(mDiamond ? R.drawable.lottery_diamond_box : R.drawable.lottery_gold_box);
        }
    };

    /**
     * Sets the mode and resets the cover and hint, with a different hint number per mode. It does
     * not start or stop crit polling; onAttachedToWindow decides that.
     */
    public void setDiamond(boolean diamond) {
        mDiamond = diamond;
        if (mDiamond) {
            mLotteryBoxCover.setImageResource(R.drawable.lottery_diamond_box);
            mLotteryBoxHint.setText(getResources().getString(R.string.lottery_hint, 200));
        } else {
            mLotteryBoxCover.setImageResource(R.drawable.lottery_gold_box);
            mLotteryBoxHint.setText(getResources().getString(R.string.lottery_hint, 20));
        }
    }
}
