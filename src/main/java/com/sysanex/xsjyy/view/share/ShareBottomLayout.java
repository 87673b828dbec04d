/*
 * Builds in code a white horizontal bar with the app name in bold and an empty square image for
 * the QR code, which setQrcode fills later.
 */
package com.sysanex.xsjyy.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hapin.xiaoshijie.R;

/**
 * Bottom strip of a share card: the app name on the left and the download QR code on the right.
 */
public class ShareBottomLayout extends LinearLayout {

    private ImageView qrcodeView;

    public ShareBottomLayout(Context context) {
        super(context);
        init();
    }

    public ShareBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates the result: 16 dp at density 2.5 is 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(dp(16), dp(12), dp(16), dp(12));

        TextView name = new TextView(getContext());
        name.setText(R.string.app_name);
        name.setTextColor(Color.BLACK);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 lets the name take all the width left after the QR code, which
        // pushes the code to the right edge.
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        qrcodeView = new ImageView(getContext());
        // A fixed 52 dp square, into which the bitmap is scaled to fit.
        addView(qrcodeView, new LayoutParams(dp(52), dp(52)));
    }

    public void setQrcode(Bitmap qrcode) {
        // Until this is called, the QR area is blank.
        qrcodeView.setImageBitmap(qrcode);
    }
}
