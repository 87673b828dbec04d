/*
 * Floating badge for a minimized chat room, with a fixed 86×46dp size. It shows a round cover
 * image that spins while the view is visible, plus a close button. Taps on the cover and on the
 * close button are passed to the MinimizeClickListener. setVisibility starts the rotation when the
 * view becomes visible and stops it otherwise.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.device.DensityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 退出直播间，房间最小化
 */
public class ChatRoomMinimizeView extends RelativeLayout {
    private CircleImageView coverView;
    private ImageButton closeButton;
    private MinimizeClickListener listener;

    public ChatRoomMinimizeView(Context context) {
        super(context);

        initView();
    }

    public ChatRoomMinimizeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ChatRoomMinimizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // The background is set before inflating, so it sits behind the inflated cover and close
        // button.
        setBackgroundResource(R.drawable.chat_room_minimize_bg);

        View view = inflate(getContext(), R.layout.chat_room_minimize_layout, this);
        coverView = view.findViewById(R.id.chat_room_minimize_cover);
        closeButton = view.findViewById(R.id.chat_room_minimize_close);

        // The listener is read at tap time, so it can be set after construction. A tap with no
        // listener set does nothing.
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCoverClick();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }

    /**
     * Ignores the parent's measure specs and always measures exactly 86dp by 46dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = DensityUtils.dp2px(getContext(), 86f);
        int height = DensityUtils.dp2px(getContext(), 46f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Each call with VISIBLE starts a new rotation on the cover. Any other value clears the
        // running animation.
        if (visibility == VISIBLE) {
            startRotateAnimation();
        } else {
            coverView.clearAnimation();
        }
    }

    /**
     * Loads the rotation animation resource and replaces its interpolator before starting it on
     * the cover.
     */
    private void startRotateAnimation() {
        Animation ra = AnimationUtils.loadAnimation(getContext(), R.anim.rotation);
        LinearInterpolator interpolator = new LinearInterpolator(); // 设置匀速旋转
        ra.setInterpolator(interpolator);
        coverView.startAnimation(ra);
    }

    public void setMinimizeClickListener(MinimizeClickListener listener) {
        this.listener = listener;
    }

    public void setRoomInfo(String coverUrl) {
        // Shows the default avatar until the cover image loads.
        ImageLoader.loadWithPlaceholder(getContext(), coverUrl, coverView, R.drawable.default_avatar);
    }

    /**
     * Callbacks for the close button and the cover image.
     */
    public interface MinimizeClickListener {
        void onCloseClick();

        void onCoverClick();
    }
}
