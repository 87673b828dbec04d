/*
 * Supplies the charm-level styling data that LevelDescriptionView asks for: four stroke colors,
 * four label strings, four label backgrounds, four background colors and four icon lists. Each
 * getter builds a new array on every call, so the colors are parsed again each time. The int types
 * line up with LevelContainerCard's setters for stroke color, label, label background, solid color
 * and icon data.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.graphics.Color;

import com.hapin.xiaoshijie.R;

public class CharmLevelStyle extends LevelDescriptionView {
    public CharmLevelStyle(Context context) {
        super(context);
    }

    /**
     * Four border colors, one per entry, in the same order as the label, label-background and
     * background arrays below.
     */
    @Override
    public int[] getStrokeArray() {
        return new int[]{
                Color.parseColor("#42EEFD"), Color.parseColor("#FFDE5F"),
                Color.parseColor("#F59423"), Color.parseColor("#CD20FD")
        };
    }

    /**
     * String resource ids for the four labels, in the same order as the other arrays.
     */
    @Override
    protected int[] getLabelArray() {
        return new int[]{
                R.string.level_charm_0_hint, R.string.level_charm_1_hint,
                R.string.level_charm_2_hint, R.string.level_charm_3_hint
        };
    }

    /**
     * Drawable ids for the label backgrounds, four entries matching the labels above.
     */
    @Override
    public int[] getLabelBgArray() {
        return new int[]{
                R.drawable.property_level_label_0, R.drawable.property_level_label_1,
                R.drawable.property_level_label_2, R.drawable.property_level_label_3
        };
    }

    /**
     * Light fill colors, again four entries in the same order as the stroke colors above.
     */
    @Override
    public int[] getBgArray() {
        return new int[]{
                Color.parseColor("#EBFBFF"), Color.parseColor("#FEE1B6"),
                Color.parseColor("#FFE3CF"), Color.parseColor("#EDDAFF")
        };
    }

    /**
     * One icon list per entry, holding 30, 10, 10 and 1 drawables; the inner arrays differ in
     * length, so code walking them must use each row's own length rather than a fixed count.
     */
    @Override
    public int[][] getIconArray() {
        return new int[][]{
                {
                        R.drawable.charm_level_01, R.drawable.charm_level_02, R.drawable.charm_level_03,
                        R.drawable.charm_level_04, R.drawable.charm_level_05, R.drawable.charm_level_06,
                        R.drawable.charm_level_07, R.drawable.charm_level_08, R.drawable.charm_level_09,
                        R.drawable.charm_level_010, R.drawable.charm_level_011, R.drawable.charm_level_012,
                        R.drawable.charm_level_013, R.drawable.charm_level_014, R.drawable.charm_level_015,
                        R.drawable.charm_level_016, R.drawable.charm_level_017, R.drawable.charm_level_018,
                        R.drawable.charm_level_019, R.drawable.charm_level_020, R.drawable.charm_level_021,
                        R.drawable.charm_level_022, R.drawable.charm_level_023, R.drawable.charm_level_024,
                        R.drawable.charm_level_025, R.drawable.charm_level_026, R.drawable.charm_level_027,
                        R.drawable.charm_level_028, R.drawable.charm_level_029, R.drawable.charm_level_030
                },
                {
                        R.drawable.charm_level_11, R.drawable.charm_level_12, R.drawable.charm_level_13,
                        R.drawable.charm_level_14, R.drawable.charm_level_15, R.drawable.charm_level_16,
                        R.drawable.charm_level_17, R.drawable.charm_level_18, R.drawable.charm_level_19,
                        R.drawable.charm_level_110
                },
                {
                        R.drawable.charm_level_21, R.drawable.charm_level_22, R.drawable.charm_level_23,
                        R.drawable.charm_level_24, R.drawable.charm_level_25, R.drawable.charm_level_26,
                        R.drawable.charm_level_27, R.drawable.charm_level_28, R.drawable.charm_level_29,
                        R.drawable.charm_level_210
                },
                {
                        R.drawable.charm_level_31
                }
        };
    }
}
