/*
 * Stacks the content picture over a ShareBottomLayout in a white vertical column. setContent and
 * setQrcode only pass bitmaps to those two child views.
 */
package com.sysanex.xsjyy.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Share poster built off screen (then drawn into a bitmap): the shared picture with the
 * ShareBottomLayout under it.
 */
public class ShareImageView extends LinearLayout {

    private final ImageView contentView;
    private final ShareBottomLayout bottomLayout;

    public ShareImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        contentView = new ImageView(context);
        // Keeps the picture's aspect ratio when the view is sized around it.
        contentView.setAdjustViewBounds(true);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bottomLayout = new ShareBottomLayout(context);
        // The bottom strip spans the full width, even when the picture is narrower.
        addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(Bitmap content) {
        contentView.setImageBitmap(content);
    }

    public void setQrcode(Bitmap qrcode) {
        bottomLayout.setQrcode(qrcode);
    }
}
