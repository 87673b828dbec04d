/*
 * Shows gift banners one at a time from a first-in, first-out queue of GiftContext entries, for
 * three seconds each. enqueue appends an entry and starts the display only if the banner is GONE.
 * After the delay, or when close is pressed, the next queued entry is shown; if none is waiting,
 * the banner slides out and becomes GONE. The banner is idle exactly when it is GONE, so
 * visibility and the queue together hold the state. The go-look button opens the current gift's
 * room through ChatRoomManager unless that room is already the cached current room.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ScreenGiftView extends RelativeLayout {

    /**
     * Gifts waiting to be shown, oldest first. The gift on screen has already been removed and is
     * held in current.
     */
    private List<GiftContext> queue = new ArrayList<>();

    private ImageButton closeButton;
    private TextView goLookButton;
    /**
     * The gift on screen. It stays set after the banner hides, so it holds the last gift shown.
     */
    private GiftContext current;

    private ImageView giftImage;
    private TextView giftCount;
    private CircleImageView senderAvatar;
    private MaterialButton senderNick;
    private CircleImageView hostAvatar;
    private MaterialButton hostNick;

    public ScreenGiftView(Context context) {
        super(context);
        initViews();
    }

    public ScreenGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ScreenGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs three seconds after a gift appears. It shows the next gift if one is waiting; otherwise
     * it slides the banner out.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!showNextIfAny()) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out);
                startAnimation(animation);
                setVisibility(GONE);
            }
        }
    };

    private void showNext() {
        // Callers check that the queue is non-empty first; get(0) on an empty list throws.
        current = queue.get(0);
        queue.remove(0);
        bindCurrent();

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
        startAnimation(animation);

        setVisibility(VISIBLE);
        // Cancels the previous gift's pending hide, so each gift gets a full three seconds.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 3 * 1000);
    }

    private void bindCurrent() {
        UserInfo sendUser = current.getUser();
        // With a null sender, receiver, gift or count, those views are reset to their defaults.
        if (sendUser != null) {
            ImageLoader.load(getContext(), sendUser.getAvatar(), senderAvatar, R.drawable.default_avatar);
            senderNick.setText(StringUtils.display(sendUser.getNick()));
        } else {
            senderAvatar.setImageResource(R.drawable.default_avatar);
            senderNick.setText("");
        }

        UserInfo receiveUser = current.getTarget();
        if (receiveUser != null) {
            ImageLoader.load(getContext(), receiveUser.getAvatar(), hostAvatar, R.drawable.default_avatar);
            hostNick.setText(StringUtils.display(receiveUser.getNick()));
        } else {
            hostAvatar.setImageResource(R.drawable.default_avatar);
            hostNick.setText("");
        }

        Gift gift = current.getGift();
        if (gift != null) {
            Integer optNum = gift.getNum();
            if (optNum != null) {
                // Example: a num of 5 is shown as x5.
                giftCount.setText(String.format("x%d", optNum));
            } else {
                giftCount.setText("");
            }

            ImageLoader.load(getContext(), gift.getPic_url(), giftImage, R.drawable.default_gift);
        } else {
            giftCount.setText("");
            giftImage.setImageResource(R.drawable.default_gift);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending gifts and the hide timer are dropped and the banner hidden, so nothing runs
        // against a detached view and new gifts display after it is attached again.
        queue.clear();
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    /**
     * Returns whether another gift was shown, so callers know whether to hide the banner instead.
     */
    private boolean showNextIfAny() {
        boolean next = false;
        if (queue.size() > 0) {
            next = true;
            showNext();
        }
        return next;
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.screen_gift_layout, this);
        closeButton = view.findViewById(R.id.screen_gift_close);
        goLookButton = view.findViewById(R.id.screen_gift_go2look);

        giftImage = view.findViewById(R.id.screen_gift);
        giftCount = view.findViewById(R.id.scren_gift_count);
        senderAvatar = view.findViewById(R.id.screen_gift_sender_avatar);
        senderNick = view.findViewById(R.id.screen_gift_sender_nick);
        hostAvatar = view.findViewById(R.id.screen_gift_host_avatar);
        hostNick = view.findViewById(R.id.screen_gift_host_nick);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        goLookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current != null) {
                    RoomInfo room = current.getRoom();
                    if (room != null) {
                        String roomId = room.getRoomid();
                        if (!TextUtils.isEmpty(roomId)) {
                            // Compares against the room the user is currently in, as held by
                            // RoomInfoCache.
                            if (StringUtils.isSame(roomId, RoomInfoCache.getInstance().getRoomId())) {
                                // 当前己在此房间
                                ToastUtil.show(R.string.info_card_user_in_room);
                            } else {
                                ChatRoomManager.getInstance().fetchRoomInfo(roomId);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same path as the timer. Closing skips to the next waiting gift, and showNext then restarts
     * the three-second delay.
     */
    private void hide() {
        if (!showNextIfAny()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out);
            startAnimation(animation);
            setVisibility(GONE);
        }
    }

    public void enqueue(GiftContext giftContext) {
        // Because the check is size > 10, up to 11 entries can wait. Any further gift is dropped
        // without notice.
        int limit = 10;
        if (queue.size() > limit) {
            return;
        }
        queue.add(giftContext);
        // Only a hidden banner starts showing here. A visible banner reaches queued gifts through
        // hideRunnable or the close button.
        if (getVisibility() == GONE) {
            showNextIfAny();
        }
    }
}
