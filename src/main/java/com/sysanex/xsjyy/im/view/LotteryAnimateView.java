/*
 * Plays a burst effect for gifts. Each sendMsg adds the gift's image at the center, then over one
 * second moves it outward at a random upward angle while it grows from 0 to 70dp, and removes it
 * at the end. Each call has its own view and animator, so several sends can overlap. Detaching
 * removes all children.
 */
package com.sysanex.xsjyy.im.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.gift.Gift;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.img.ImageLoader;

import java.util.Random;

public class LotteryAnimateView extends FrameLayout {

    /**
     * The largest size an image reaches, 70dp.
     */
    private int mMaxSize;
    /**
     * How far an image travels from the start point, 80dp.
     */
    private int mMaxDistance;
    private Random mRandom;

    public LotteryAnimateView(Context context) {
        super(context);
        init();
    }

    public LotteryAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryAnimateView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private AnimteImageView buildItem() {
        return new AnimteImageView(getContext());
    }

    private void init() {
        mMaxSize = DensityUtils.dpToPx(getContext(), 70);
        mMaxDistance = DensityUtils.dpToPx(getContext(), 80);
        mRandom = new Random();
    }

    // 图片从中心沿随机角度(30~150度)飞出并逐渐放大，结束后移除
    private void proAnimate(AnimteImageView imageView) {
        // nextInt(120) returns 0–119, so the angle is 30–149 degrees, always above the horizontal.
        int randomAngle = mRandom.nextInt(120) + 30;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value 0–100 is mapped to a progress fraction of 0–1, so at
                        // a value of 50 the size is 35dp.
                        float currTimeFraction = ((int) animation.getAnimatedValue()) / 100f;
                        int size = (int) (mMaxSize * currTimeFraction);
                        imageView.setSize(size);
                        // Horizontally, the image moves from the view's center by cos(angle) ×
                        // distance × fraction, minus half its size so it stays centered. At 30
                        // degrees and fraction 1, that is about 69dp to the right.
                        imageView.setX(
                                getWidth() / 2
                                        + (float)
                                        (mMaxDistance
                                                * Math.cos(Math.toRadians(randomAngle))
                                                * currTimeFraction)
                                        - size / 2);
                        // The vertical anchor is half of a fixed 220dp, not half of the view
                        // height. sin is positive for 30–149 degrees, so y decreases and the image
                        // rises, by 40dp at 30 degrees and fraction 1.
                        imageView.setY(
                                (float) (DensityUtils.dpToPx(getContext(), 220) / 2)
                                        - (float)
                                        (mMaxDistance
                                                * Math.sin(Math.toRadians(randomAngle))
                                                * currTimeFraction)
                                        - size / 2);
                    }
                });
        valueAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Removing the image at the end keeps finished images from piling up in
                        // the frame.
                        removeView(imageView);
                    }
                });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
    }

    public void sendMsg(Gift gift) {
        AnimteImageView imageView = buildItem();
        // The image starts as a centered 70dp square, and from the first frame the animator sets
        // its size and position.
        addView(
                imageView,
                new FrameLayout.LayoutParams(mMaxSize, mMaxSize, Gravity.CENTER));
        ImageLoader.display(
                getContext(), gift.getPic_url(), imageView, R.drawable.default_gift);
        proAnimate(imageView);
    }
}
