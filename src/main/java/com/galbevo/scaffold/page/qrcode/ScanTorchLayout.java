package com.galbevo.scaffold.page.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.scaffold.ViewIds;

/**
 * Torch button of the scan overlay (declared in scan_layout with its icon and label children). It
 * only shows the state; the owner switches the camera's torch.
 */
public class ScanTorchLayout extends LinearLayout {
    private ImageView iconView;
    private TextView textView;
    private boolean on;
    /** Until told otherwise the scene counts as dark, so the button shows. */
    private boolean sceneDark = true;

    public ScanTorchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(ViewIds.scan_torch_iv);
        textView = findViewById(ViewIds.scan_torch_tv);
        refresh();
    }

    public void setOnTorchClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void turnOnTorch() {
        on = true;
        refresh();
    }

    public void turnOffTorch() {
        on = false;
        refresh();
    }

    /**
     * @param lighten      whether the torch is lit
     * @param defaultLight whether the scene is bright enough without it; the button is shown while
     *                     the torch is lit or the scene is dark
     */
    public void setTorchState(boolean lighten, boolean defaultLight) {
        on = lighten;
        sceneDark = !defaultLight;
        refresh();
    }

    private void refresh() {
        setVisibility(on || sceneDark ? VISIBLE : INVISIBLE);
        iconView.setSelected(on);
        iconView.setAlpha(on ? 1f : 0.6f);
        textView.setText(on ? "轻触关闭" : "轻触照亮");
    }
}
