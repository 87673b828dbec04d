/*
 * Shows three dice for one chat-room seat and animates them when a dice-end custom message for
 * that seat arrives, either from the chat-room service or from the local message helper. Both
 * observers feed handleShaiziMessage, which checks the room, the seat index and the decrypted
 * payload before calling startRolling and then rollDice. Each DiceView reports when its scroll
 * ends, and after the third one finishRolling sends a local dice-end message and hides the view a
 * second later. The observers are registered only while the view is attached to a window, and
 * setSeat supplies the seat index and owner uid that the checks compare against.
 */
package com.sysanex.xsjyy.view.shaizi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.data.KeyManager;
import com.sysanex.xsjyy.im.attachment.ShaiziEndAttachment;
import com.sysanex.xsjyy.im.helper.LocalMsgHelper;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.sysanex.xsjyy.im.util.NimUtil;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.device.DensityUtils;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShaiziView extends LinearLayout {
    /**
     * Seat index and owner uid that incoming messages are compared against; until setSeat runs
     * they hold 0 and null.
     */
    private int micIndex;
    private String ownerUid;

    private DiceView diceView1;
    private DiceView diceView2;
    private DiceView diceView3;

    /**
     * User and dice string from the last accepted message, which finishRolling passes on.
     */
    private ShaiziEndAttachment.UserBean user;
    private String diceResult;

    public ShaiziView(Context context) {
        super(context);
        initViews();
    }

    public ShaiziView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShaiziView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Receives chat-room messages while the view is attached, and each message goes through
     * handleShaiziMessage.
     */
    private Observer<List<ChatRoomMessage>> chatRoomObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            Logger.log("on receive msg: %s", messages.size());
            if (messages != null && messages.size() > 0) {
                filterSelfMessages(messages);
            }
        }
    };

    /**
     * Runs every message through handleShaiziMessage and collects the ones it claimed for this
     * seat.
     */
    private List<ChatRoomMessage> filterSelfMessages(List<ChatRoomMessage> messages) {
        List<ChatRoomMessage> result = new ArrayList<>();
        for (ChatRoomMessage message : messages) {
            boolean mine = handleShaiziMessage(message);
            if (mine) {
                result.add(message);
            }
        }
        return result;
    }

    private LocalMsgHelper.LocalMessageObserver localMsgObserver = new LocalMsgHelper.LocalMessageObserver() {
        @Override
        public void onNewMessage(IMMessage message) {
            Logger.log("on receive local msg");
            if (message != null && message instanceof ChatRoomMessage) {
                handleShaiziMessage((ChatRoomMessage) message);
            }
        }
    };

    /**
     * Returns true for a dice-end message from this chat room whose seat matches micIndex, even
     * when the payload is rejected; the animation starts only when parseDice returns a string.
     */
    private boolean handleShaiziMessage(ChatRoomMessage message) {
        if (!NimUtil.selfChatRoom(message)) {
            return false;
        }
        if (message.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof ShaiziEndAttachment) {
                ShaiziEndAttachment shaiziEnd = (ShaiziEndAttachment) attachment;
                if (shaiziEnd.getMic() == micIndex) {
                    user = shaiziEnd.getUser();
                    diceResult = parseDice(shaiziEnd.getMsg());
                    if (diceResult != null) {
                        startRolling();
                        rollDice(diceResult);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    // Decrypts the payload and accepts it only if it is recent and belongs to the seat's owner
    private String parseDice(String json) {
        // The timestamp is read as seconds and compared with the current time in seconds. For
        // example, with the clock at 1000, a value of 980 gives an offset of 20 and passes, while
        // 1040 gives -40, an absolute value of 40, and fails the 30 second window.
        String decrypt = KeyManager.decryptWithRSA(getContext(), json);
        JSONObject jsonObject = decrypt == null ? null : JSON.parseObject(decrypt);
        if (jsonObject == null || jsonObject.getLong("t") == null) {
            return null;
        }
        long t = jsonObject.getLong("t");
        long offset = (System.currentTimeMillis() / 1000) - t;
        if (Math.abs(offset) < 30) {
            String uid = jsonObject.getString("uid");
            // The uid inside the payload must equal the ownerUid set through setSeat.
            if (StringUtils.isEqual(ownerUid, uid)) {
                return jsonObject.getString("dice");
            }
        }
        return null;
    }

    /**
     * All three dice share the finishedCount counter, so finishRolling fires once the third die of
     * a roll stops scrolling; startRolling resets the count to 0.
     */
    private DiceView createDiceView() {
        DiceView diceView = new DiceView(getContext());
        diceView.setAutoScrollEndListener(new DiceView.AutoScrollEndListener() {
            @Override
            public void onAutoScrollEnd() {
                finishedCount++;
                if (finishedCount == 3) {
                    finishRolling();
                }
            }
        });
        return diceView;
    }

    /**
     * Only the second and third dice get this 2dp left margin, because the first die is added
     * without it.
     */
    private LayoutParams createLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 2.0F);
        return layoutParams;
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DensityUtils.dp2px(getContext(), 13.0F), 0, DensityUtils.dp2px(getContext(), 16.0F), 0);
        setBackgroundResource(R.drawable.yaoshaizi_bg);

        diceView1 = createDiceView();
        diceView2 = createDiceView();
        diceView3 = createDiceView();

        addView(diceView1);
        addView(diceView2, createLayoutParams());
        addView(diceView3, createLayoutParams());
    }

    /**
     * rolling stops startRolling from restarting a roll that is already running, and makes
     * rollDice ignore results that arrive outside a roll.
     */
    private int finishedCount;
    private boolean rolling;

    /**
     * Clearing rolling before the delayed hide lets a new message start another roll, and that
     * roll cancels the pending hide.
     */
    private void finishRolling() {
        rolling = false;
        MsgHelper.getInstance().sendLocalShaiziEndMsg(user, diceResult);
        postDelayed(hideRunnable, 1000);
    }

    public void startRolling() {
        if (rolling) {
            return;
        }
        rolling = true;
        // A hide queued by the previous finishRolling is cancelled, so the view is not hidden
        // partway through this roll.
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        finishedCount = 0;
        // Each die gets a different value for its auto scroll.
        diceView1.startAutoScroll(24);
        diceView2.startAutoScroll(29);
        diceView3.startAutoScroll(32);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending hide so it cannot run after the view is detached, then unregisters
        // both observers.
        removeCallbacks(hideRunnable);
        registerListeners(false);
    }

    private void registerListeners(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomObserver, register);
        LocalMsgHelper.getInstance().registerObserver(localMsgObserver, register);
    }

    public void setSeat(int micIndex, String ownerUid) {
        this.micIndex = micIndex;
        this.ownerUid = ownerUid;
    }

    public void rollDice(String result) {
        if (!rolling) {
            return;
        }
        // The result needs at least three characters. Each character's code plus 2 becomes the
        // stop value, so '1' (code 49) gives 51.
        char first = result.charAt(0);
        char second = result.charAt(1);
        char third = result.charAt(2);
        diceView1.stopAt(first + 2);
        diceView2.stopAt(second + 2);
        diceView3.stopAt(third + 2);
    }
}
