/*
 * Shows lottery win notices one at a time as a single-line marquee banner that slides in, stays
 * for two seconds and slides out. enqueue adds to a pending list and starts showing only while the
 * view is GONE. showNext takes the head item, renders it and schedules hideRunnable, which either
 * shows the next pending item or hides the view. While the view is visible, new items wait for
 * that scheduled run. Detaching clears the pending list and the scheduled hide.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.gift.Gift;
import com.galbevo.scaffold.device.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LotterySlideView extends FrameLayout {

    private TextView contentView;

    private List<GiftContext> queue = new ArrayList<>();
    /**
     * The item on screen; updateText reads only this.
     */
    private GiftContext currentItem;

    public LotterySlideView(Context context) {
        super(context);
        initViews();
    }

    public LotterySlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LotterySlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        int padding = DensityUtils.dpToPx(getContext(), 12);
        setPadding(padding, 0, padding, 0);

        View root = View.inflate(getContext(), R.layout.lottery_slide_layout, this);
        contentView = root.findViewById(R.id.lottery_slide_content);

        // Marquee scrolling in a TextView needs a single line and focus, hence the focusable
        // flags.
        contentView.setSingleLine();
        contentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        int contentPaddingVertical = DensityUtils.dpToPx(getContext(), 6);
        int contentPaddingHorizontal = DensityUtils.dpToPx(getContext(), 12);
        contentView.setPadding(contentPaddingHorizontal, contentPaddingVertical,
                contentPaddingHorizontal, contentPaddingVertical);

        contentView.setTextColor(getResources().getColor(R.color.white));
        contentView.setTextSize(14);
    }

    /**
     * Returns whether an item was shown; hideRunnable uses this to choose between chaining to the
     * next item and hiding.
     */
    private boolean showNextIfPending() {
        if (queue.size() > 0) {
            showNext();
            return true;
        }
        return false;
    }

    private void showNext() {
        currentItem = queue.get(0);
        queue.remove(0);
        updateText();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
        startAnimation(animation);
        setVisibility(VISIBLE);
        // Any earlier scheduled hide is dropped so each item gets the full 2000 ms.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 2000);
    }

    private void updateText() {
        UserInfo user = currentItem.getUser();
        Gift gift = currentItem.getGift();
        String nick = user != null ? user.getNick() : null;
        String giftName = gift != null ? gift.getGift_name() : null;
        // With no gift name or no nickname, the previous text and background stay.
        if (!TextUtils.isEmpty(giftName) && !TextUtils.isEmpty(nick)) {
            String content = getResources().getString(
                    R.string.chatroom_piao_msg_format,
                    nick,
                    giftName);
            // The nickname span covers characters 8 to 8 plus its length, so the format string
            // must place the nickname at character 8; for "Ann" that is 8 to 11. The gift name
            // span covers the last giftName.length characters, so the format must end with the
            // gift name.
            SpannableString textSpan = new SpannableString(content);
            // 昵称高亮
            textSpan.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.chatroom_piao_msg_highlight_color)),
                    8, nick.length() + 8,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 礼物名称高亮
            textSpan.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.chatroom_piao_msg_highlight_color)),
                    content.length() - giftName.length(), content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(textSpan);

            // The count field chooses the background: a value equal to LOTTERY_SOURCE_GOLD gets
            // the gold one, anything else the diamond one.
            if (currentItem.getCount() == HttpConstant.LOTTERY_SOURCE_GOLD) {
                contentView.setBackgroundResource(R.drawable.gold_lottery_piao_bg1);
            } else {
                contentView.setBackgroundResource(R.drawable.diamond_lottery_piao_bg1);
            }
        }
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Chains straight into the next item without sliding out in between; only an empty
            // queue ends with the slide-out and GONE.
            if (!showNextIfPending()) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out);
                startAnimation(animation);
                setVisibility(GONE);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing and hiding here means an enqueue after reattaching starts from an empty queue
        // through the GONE branch.
        queue.clear();
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    public void enqueue(GiftContext giftContext) {
        // Items are dropped once more than 10 are pending, so up to 11 can wait and a 12th is
        // discarded.
        if (queue.size() > 10) {
            // 队列已满，直接丢弃
            return;
        }
        queue.add(giftContext);
        // While visible, the new item waits until hideRunnable picks it up.
        if (getVisibility() == GONE) {
            showNextIfPending();
        }
    }
}
