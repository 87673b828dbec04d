/*
 * Reuses all of CharmLevelView and swaps only the icon lookup, so the badge is drawn with the
 * property-level icon set.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

/**
 * 财富等级: the same level badge as CharmLevelView with the property (wealth) icon set.
 */
public class PropertyLevelView extends CharmLevelView {

    public PropertyLevelView(Context context) {
        super(context);
    }

    public PropertyLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PropertyLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @DrawableRes
    @Override
    protected int levelIconRes(int level) {
        // Supplies the icon resource for a level from LevelIcons' property set, in place of the
        // charm set.
        return LevelIcons.getPropertyLevelIcon(level);
    }
}
