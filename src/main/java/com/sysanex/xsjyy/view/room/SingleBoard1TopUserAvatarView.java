/*
 * Builds in code a circular avatar that fills the frame, with a 16dp gender icon laid over its
 * bottom-end corner, and fills both from one setAvatarAndGender call. The avatar is added first,
 * so the icon, added second, draws on top of it.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.img.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class SingleBoard1TopUserAvatarView extends FrameLayout {

    private CircleImageView avatarView;
    private ImageView genderIcon;

    public SingleBoard1TopUserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SingleBoard1TopUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        avatarView = new CircleImageView(getContext());
        LayoutParams avatarLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(avatarView, avatarLayoutParams);

        // 16dp converted to pixels for the current screen density; used for both the icon's width
        // and its height.
        int iconSize = DensityUtils.dp2px(getContext(), 16);
        genderIcon = new ImageView(getContext());
        LayoutParams genderLayoutParams = new LayoutParams(iconSize, iconSize, Gravity.END | Gravity.BOTTOM);
        addView(genderIcon, genderLayoutParams);
    }

    /**
     * Loads the avatar URL with default_avatar as placeholder. Any male value of false shows the
     * female icon.
     */
    public void setAvatarAndGender(String avatar, boolean male) {
        ImageLoader.load(getContext(), avatar, avatarView, R.drawable.default_avatar);
        genderIcon.setImageResource(male ? R.drawable.male1 : R.drawable.female1);
    }

}
