/*
 * Provides the scan screen's overlay: an inflated layout with a mask, a moving scan line and a
 * torch control. Torch calls go straight to the torch layout. startScanAnimation shows the line
 * sliding down and back across a 224 dp square, and stopScanAnimation cancels that motion and
 * hides the line.
 */
package com.galbevo.scaffold.page.qrcode;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.galbevo.scaffold.LayoutIds;
import com.galbevo.scaffold.ViewIds;
import com.galbevo.scaffold.device.DensityUtils;

public class ScanOverlayView extends RelativeLayout {
    private View maskView;
    private View scanLineView;
    private ValueAnimator scanAnimator;

    private ScanTorchLayout torchLayout;

    public ScanOverlayView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views to this view, so the lookups
        // below search its own children.
        View content = View.inflate(getContext(), LayoutIds.scan_layout, this);
        torchLayout = content.findViewById(ViewIds.scan_scantorchlayout);
        maskView = content.findViewById(ViewIds.scan_mask);
        scanLineView = content.findViewById(ViewIds.scan_line);
    }

    public void turnOffTorch() {
        torchLayout.turnOffTorch();
    }

    /**
     * This is 224 dp converted to pixels for the current screen density; the scan line travels
     * within this distance.
     */
    public int getRectWidth() {
        return DensityUtils.dpToPx(getContext(), 224);
    }

    public void setOnTorchClickListener(OnClickListener onTorchClickListener) {
        torchLayout.setOnTorchClickListener(onTorchClickListener);
    }

    public void stopScanAnimation() {
        // post runs the cancel and the hiding on this view's UI thread, whatever thread calls
        // stopScanAnimation.
        post(new Runnable() {
            @Override
            public void run() {
                if (scanAnimator != null) {
                    scanAnimator.cancel();
                    scanAnimator = null;
                }
                scanLineView.setVisibility(View.GONE);
            }
        });
    }

    public void turnOnTorch() {
        torchLayout.turnOnTorch();
    }

    public void startScanAnimation() {
        // The range ends one line height short of the square, so the line's bottom edge stops at
        // the square's bottom; if 224 dp is 672 px, a 6 px line moves from 0 to 666 px.
        scanAnimator = ValueAnimator.ofFloat(0, getRectWidth() - scanLineView.getHeight());
        scanAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Positions are offsets from the mask's top, so the line follows the mask wherever
                // layout places it.
                scanLineView.setY(maskView.getY() + value);
            }
        });
        // REVERSE with INFINITE repeats makes the line go down in 2 seconds and back up in 2
        // seconds until stopScanAnimation cancels it.
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setDuration(2000);
        scanAnimator.start();
        scanLineView.setVisibility(VISIBLE);
    }

    /**
     * 设置闪光灯的点亮状态
     */
    public void setTorchState(boolean lighten, boolean defaultLight) {
        torchLayout.setTorchState(lighten, defaultLight);
    }
}
