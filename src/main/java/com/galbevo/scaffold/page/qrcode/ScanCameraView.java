/*
 * The camera is opened when the surface is created and released when the surface is destroyed.
 * Decoding is driven by one-shot preview callbacks. Each frame is cropped to the scan square and
 * decoded on a worker thread, and the outcome is posted back to the main thread. The callback is
 * re-armed only when no code was found and the camera is still open.
 */
package com.galbevo.scaffold.page.qrcode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Camera preview that decodes QR codes from the centre square (the scan rect) of its frames, one
 * frame at a time, until one is found.
 */
@SuppressWarnings("deprecation")
public class ScanCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public interface ScanDelegate {
        void onScanSuccess(String result);

        void onOpenCameraError();
    }

    public interface RecognizeStateListener {
        void onRecognizeStart();

        void onRecognizeEnd();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private ScanDelegate delegate;
    private RecognizeStateListener recognizeStateListener;
    /** Side of the scan square on screen, px. */
    private int rectWidth;

    public ScanCameraView(Context context) {
        super(context);
        // Limits the reader to QR codes through the QR-only hints.
        reader.setHints(DecodeHints.QR_ONLY_HINTS);
        getHolder().addCallback(this);
    }

    public void setDelegate(ScanDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOnRecognizeStateListener(RecognizeStateListener listener) {
        recognizeStateListener = listener;
    }

    /**
     * Records the on-screen scan square; the caller adds this view to parent itself.
     */
    public void attachTo(ViewGroup parent, int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public boolean isTorchSupported() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean isTorchOn() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates the landscape sensor preview by 90 degrees for a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Arms the first frame; onPreviewFrame arms the later ones from its result.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Releases a camera that opened but failed a later step, so it is not held after the
            // error is reported.
            release();
            if (delegate != null) {
                delegate.onOpenCameraError();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void release() {
        if (camera != null) {
            // Clears any pending one-shot callback before the camera is stopped and released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Null marks the camera as closed; isTorchOn and the re-arm in onPreviewFrame both
            // check it.
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // The preview is landscape and shown rotated, so the view's width maps to its height.
        int side = Math.min(Math.min(width, height), rectWidth > 0 && getWidth() > 0 ? rectWidth * height / getWidth() : height);
        if (recognizeStateListener != null) {
            recognizeStateListener.onRecognizeStart();
        }
        new Thread(() -> {
            String text = null;
            try {
                // The offsets centre the square in the frame; the source reads only the luminance
                // plane at the start of data.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                        (width - side) / 2, (height - side) / 2, side, side, false);
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                text = result.getText();
            } catch (ReaderException | IllegalArgumentException e) {
                // no code in this frame
            } finally {
                // Clears the reader's state after every frame, whether or not a code was found.
                reader.reset();
            }
            String found = text;
            // The listener calls and any camera access happen back on the main thread.
            mainHandler.post(() -> {
                if (recognizeStateListener != null) {
                    recognizeStateListener.onRecognizeEnd();
                }
                if (found != null) {
                    if (delegate != null) {
                        delegate.onScanSuccess(found);
                    }
                } else if (camera != null) {
                    // No code was found, so the next frame is requested; this is skipped when the
                    // surface was destroyed in the meantime.
                    camera.setOneShotPreviewCallback(ScanCameraView.this);
                }
            });
        }).start();
    }
}
