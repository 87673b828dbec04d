/*
 * Shows the chat room's banner carousel: each time the view is attached it asks BannerRepository
 * for the room banner list and hands a successful result to the inherited updateData, while a
 * failure only shows the returned message as a toast. It also styles the inherited page indicator
 * as small horizontal dots centred at the bottom, and offers a static helper that resizes a bitmap
 * to exact pixel dimensions.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.banner.Banner;
import com.sysanex.xsjyy.data.banner.BannerRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.view.common.BannerView;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.vp.UltraViewPager;

import java.util.List;

public class ChatRoomBannerView extends BannerView {
    public ChatRoomBannerView(Context context) {
        super(context);
    }

    public ChatRoomBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales to exactly newWidth by newHeight, stretching if the aspect ratio differs. The source
     * bitmap is recycled unless it is itself returned, so callers must not use it after this call. A null input returns null.
     */
    public static Bitmap sizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        // The float cast keeps the ratio fractional; for example a 200×100 source scaled to
        // 100×100 gives factors 0.5 and 1.0, halving only the width.
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing false turns off bilinear filtering, so the scaled pixels are sampled without
        // smoothing.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
                false);
        if (newbmp != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newbmp;
    }


    @Override
    protected void initAppIndicator() {
        // The 2dp dot radius and 4dp gap are converted to pixels so the indicator keeps its size
        // across screen densities.
        getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.WHITE)
                .setNormalColor(getResources().getColor(R.color.banner_indicator_unselected))
                .setRadius(DensityUtils.dpToPx(getContext(), 2))
                .setIndicatorPadding(DensityUtils.dpToPx(getContext(), 4));
        // 设置indicator align属性.
        getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The request is issued again on every attach, so a reattached banner reloads its list.
        BannerRepository.getInstance().getRoomBannerList(new ListCallback<Banner>() {
            @Override
            public void onFailed(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(List<Banner> dataList) {
                updateData(dataList);
            }
        });
    }
}
