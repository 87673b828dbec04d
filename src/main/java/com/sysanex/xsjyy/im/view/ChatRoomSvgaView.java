package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.page.main.TitleChangeDispatcher;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Plays SVGA URLs received through TitleChangeDispatcher one at a time, once each. It hides itself
 * when the queue is empty or memory is short.
 */
public class ChatRoomSvgaView extends SVGAImageView {

    /**
     * Queue capacity: sendMsg drops new URLs once three are pending.
     */
    private static final int MAX_COUNT = 3;

    private SVGAParser mParser;
    private List<String> mMsgList = new ArrayList<>(MAX_COUNT);
    private TitleChangeDispatcher.TitleChangeListener titleListener;

    public ChatRoomSvgaView(Context context) {
        super(context);
        init();
    }

    public ChatRoomSvgaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomSvgaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void checkNext() {
        // When memory is short the view hides but keeps the queue, and a later accepted sendMsg
        // tries again.
        if (mMsgList.size() > 0 && memEnoughForPlay()) {
            playGift();
        } else {
            setVisibility(GONE);
        }
    }

    private void init() {
        mParser = new SVGAParser(getContext());
        // A single loop makes onFinished fire after one play, which moves on to the next URL.
        setLoops(1);
        setClearsAfterStop(true);
        setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                checkNext();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    private boolean memEnoughForPlay() {
        Runtime runtime = Runtime.getRuntime();
        long max = runtime.maxMemory();
        long total = runtime.totalMemory();
        long free = runtime.freeMemory();
        // Headroom is the max heap minus the heap in use. Example: max 256 MiB, total 200 MiB and
        // free 40 MiB give 96 MiB, above 88 MiB, so playback goes ahead.
        long canUse = max - (total - free);
        return canUse > 88 * 1024 * 1024;
    }

    private void playGift() {
        String giftUrl = mMsgList.get(0);
        // The URL is removed before parsing so a failing one is not retried. Errors move on to the
        // next URL.
        mMsgList.remove(0);
        try {
            mParser.decodeFromURL(new URL(giftUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    setVideoItem(svgaVideoEntity);
                    setVisibility(VISIBLE);
                    startAnimation();
                }

                @Override
                public void onError() {
                    checkNext();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            checkNext();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TitleChangeDispatcher.getInstance().setListener(titleListener = new TitleChangeDispatcher.TitleChangeListener() {
            @Override
            public void onTitleChanged(String msg) {
                sendMsg(msg);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops dispatcher messages from arriving, unless another instance has since installed its
        // own, and drops the pending URLs.
        TitleChangeDispatcher.getInstance().removeListener(titleListener);
        mMsgList.clear();
        stopAnimation(true);
    }

    public void sendMsg(String msg) {
        boolean svgaSwitchOn = PreferenceManager.getChatRoomSpecialEffect();
        if (svgaSwitchOn) {
            if (mMsgList.size() > 2) {
                return;
            }
            // Only URLs ending in "svga" are accepted. A URL already waiting is ignored, but one
            // that has started playing can be queued again.
            if (TextUtils.isEmpty(msg) || !msg.endsWith("svga")) {
                return;
            }
            if (mMsgList.contains(msg)) {
                return;
            }
            mMsgList.add(msg);
            // While an animation runs, onFinished will pick up the new URL.
            if (!isAnimating()) {
                checkNext();
            }
        }
    }

}
