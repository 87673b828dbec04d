/*
 * Shows gift-sending notices one at a time as a sliding banner with sender, receiver, gift image
 * and count. enqueue adds a GiftContext and starts display only while the view is GONE. showNext
 * takes the head of the queue, binds it and schedules hideRunnable after DELAY_TIME. When that
 * timer fires or close is tapped, the next queued item replaces the current one, and only an empty
 * queue slides the banner out and sets it GONE, so the next enqueue can start display again. Items
 * missing a gift picture or either nickname are skipped, and detaching clears both queue and
 * timer.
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
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.img.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SendGiftSlideView extends RelativeLayout {

    /**
     * Milliseconds each notice stays on screen before hideRunnable either shows the next queued
     * item or hides the banner.
     */
    private static final long DELAY_TIME = 2000;

    private CircleImageView senderAvatar;
    private MaterialButton senderNick;
    private CircleImageView receiverAvatar;
    private MaterialButton receiverNick;
    private ImageView giftImage;
    private TextView countText;
    private ImageButton closeButton;
    /**
     * Item now on display; bindCurrentItem sets it to null when the item lacks required data,
     * which is how showNext knows to skip it.
     */
    private GiftContext currentItem;

    /**
     * Waiting items, consumed from index 0. enqueue drops new items only once the list holds more
     * than 10, so it can reach 11 entries.
     */
    private List<GiftContext> pendingQueue = new ArrayList<>();

    public SendGiftSlideView(Context context) {
        super(context);
        initViews();
    }

    public SendGiftSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SendGiftSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        View root = inflate(getContext(), R.layout.send_gift_piao_item, this);
        senderAvatar = root.findViewById(R.id.send_gift_piao_sender_avatar);
        senderNick = root.findViewById(R.id.send_gift_piao_sender_nick);
        receiverAvatar = root.findViewById(R.id.send_gift_piao_receiver_avatar);
        receiverNick = root.findViewById(R.id.send_gift_piao_receiver_nick);
        giftImage = root.findViewById(R.id.send_gift_piao_gift);
        countText = root.findViewById(R.id.send_gift_piao_num);
        closeButton = root.findViewById(R.id.send_gift_piao_close);

        // Tapping close advances early: the next queued item shows at once, otherwise the banner
        // slides out.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }

        });

    }


    /**
     * Requires a non-empty queue; tryShowNext checks the size before calling this.
     */
    private void showNext() {
        currentItem = pendingQueue.get(0);
        pendingQueue.remove(0);
        bindCurrentItem();
        // Item rejected during binding: hideRunnable runs right away, so the next queued item is
        // tried at once, or the banner hides if none remain.
        if (currentItem == null) {
            removeCallbacks(hideRunnable);
            hideRunnable.run();
            return;
        }
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in));
        setVisibility(VISIBLE);

        // The earlier timer is cancelled first, so each item gets the full DELAY_TIME counted from
        // its own start.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, DELAY_TIME);
    }


    /**
     * Fills the banner from currentItem, or sets currentItem to null without touching the views
     * when the gift picture URL, sender nick or receiver nick is null or empty. A null gift count
     * shows as "x0"; a count of 5 shows "x5".
     */
    private void bindCurrentItem() {
        UserInfo sender = currentItem.getUser();
        UserInfo receiver = currentItem.getTarget();
        Gift gift = currentItem.getGift();

        String senderNickText = sender != null ? sender.getNick() : null;
        String receiverNickText = receiver != null ? receiver.getNick() : null;
        String giftPicUrl = null;
        int number = 0;
        if (gift != null) {
            giftPicUrl = gift.getPic_url();
            Integer num = currentItem.getGift().getNum();
            number = num != null ? num : 0;
        }

        if (TextUtils.isEmpty(giftPicUrl) ||
                TextUtils.isEmpty(senderNickText) ||
                TextUtils.isEmpty(receiverNickText)) {
            currentItem = null;
            return;
        }

        // sender and receiver are non-null here, because their nicks passed the emptiness check
        // above.
        ImageLoader.load(getContext(), sender.getAvatar(), senderAvatar, R.drawable.default_avatar);
        senderNick.setText(StringUtils.formatNick(senderNickText));

        ImageLoader.load(getContext(), receiver.getAvatar(), receiverAvatar, R.drawable.default_avatar);
        receiverNick.setText(StringUtils.formatNick(receiverNickText));

        ImageLoader.load(getContext(), giftPicUrl, giftImage, R.drawable.default_gift);
        countText.setText(String.format("x%d", number));
    }


    /**
     * Drops queued items and the pending hide so the timer never runs against a detached view, and
     * hides the view so new items display after it is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pendingQueue.clear();
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height is fixed at 160dp
        int pxWidth = DensityUtils.dp2px(getContext(), 160);
        // The fixed 160dp goes in as the height spec, while the incoming width spec passes through
        // unchanged.
        int finalWidthSpec = MeasureSpec.makeMeasureSpec(pxWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, finalWidthSpec);
    }


    /**
     * Returns true when an item was taken from the queue and shown, false when the queue was empty
     * and nothing changed.
     */
    private boolean tryShowNext() {
        if (pendingQueue.size() > 0) {
            showNext();
            return true;
        }
        return false;
    }


    /**
     * While a notice is visible, a new item only waits in the queue. It is picked up when the
     * current timer fires or close is tapped.
     */
    public void enqueue(GiftContext giftContext) {
        if (pendingQueue.size() > 10) {
            return;
        }

        pendingQueue.add(giftContext);
        if (getVisibility() == GONE) {
            tryShowNext();
        }
    }


    private void hideWithAnimation() {
        if (!tryShowNext()) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out));
            setVisibility(GONE);
        }
    }


    /**
     * Same advance-or-hide step as hideWithAnimation, run by the display timer after DELAY_TIME.
     */
    private Runnable hideRunnable = new Runnable() {

        public void run() {
            if (!tryShowNext()) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out);
                startAnimation(animation);
                setVisibility(GONE);
            }
        }

    };


}
