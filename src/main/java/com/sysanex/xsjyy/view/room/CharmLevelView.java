/*
 * Shows a charm level as a single image. setLevel turns an amount into a level through LevelIcons,
 * then asks levelIconRes for the drawable. Subclasses can override levelIconRes to use a different
 * icon set for the same level scale.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.hapin.xiaoshijie.R;

/**
 * 魅力等级
 */
public class CharmLevelView extends FrameLayout {
    private ImageView levelIcon;

    public CharmLevelView(Context context) {
        super(context);

        initView();
    }

    public CharmLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public CharmLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.level_layout, this);
        levelIcon = view.findViewById(R.id.level_icon);
        // FIT_XY stretches the icon to the view's bounds without keeping its aspect ratio.
        levelIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setLevel(Integer usedCharm) {
        int level = LevelIcons.getPropertyLevelFromAmount(usedCharm);
        levelIcon.setImageResource(levelIconRes(level));
    }

    /**
     * Hook that maps a computed level to a drawable. By default it uses the charm icon set.
     */
    @DrawableRes
    protected int levelIconRes(int level) {
        return LevelIcons.getCharmLevelIcon(level);
    }
}
