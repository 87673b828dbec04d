/*
 * Stacks a camera preview view beneath a scan overlay and connects the two. The overlay's torch
 * button asks the overlay to turn the torch on or off, based on what the camera view reports. The
 * camera's recognition callbacks stop the overlay's scan-line animation while a frame is being
 * recognized and restart it afterwards. Both child views exist once the constructor returns, so
 * setDelegate and setTorchState can be used from then on.
 */
package com.galbevo.scaffold.page.qrcode;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class QrScanView extends FrameLayout {
    private ScanCameraView scanView;
    private ScanOverlayView torchView;

    public QrScanView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public void setDelegate(ScanCameraView.ScanDelegate delegate) {
        scanView.setDelegate(delegate);
    }

    /**
     * 设置闪光灯的点亮状态
     */
    protected void setTorchState(boolean lighten, boolean defaultLight) {
        torchView.setTorchState(lighten, defaultLight);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        torchView = new ScanOverlayView(getContext());
        torchView.setOnTorchClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when the camera view reports no torch support.
                if (scanView.isTorchSupported()) {
                    if (scanView.isTorchOn()) {
                        torchView.turnOffTorch();
                    } else {
                        torchView.turnOnTorch();
                    }
                }
            }
        });

        // The torch listener above reads scanView only when it is clicked, so creating scanView
        // after the listener is fine.
        scanView = new ScanCameraView(getContext());
        scanView.setOnRecognizeStateListener(new ScanCameraView.RecognizeStateListener() {
            @Override
            public void onRecognizeStart() {
                torchView.stopScanAnimation();
            }

            @Override
            public void onRecognizeEnd() {
                torchView.startScanAnimation();
            }
        });

        // The camera view gets the overlay's scan square width, the same value the scan-line
        // animation uses for its range.
        scanView.attachTo(this, torchView.getRectWidth());

        addView(scanView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Added last, so the overlay draws above the camera preview.
        addView(torchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
