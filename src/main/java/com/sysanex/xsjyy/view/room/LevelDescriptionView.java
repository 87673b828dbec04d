/*
 * Builds a scrolling panel of four level cards, one per tier. The constructor inflates a layout
 * and fills five parallel arrays: label text, label background, fill color, stroke color and icon
 * list. It then adds a card for each index from 0 to 3, and each card takes the entry at that same
 * index from every array. So every array must keep the tiers in the same order and hold at least
 * four entries.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.device.DensityUtils;

public class LevelDescriptionView extends ScrollView {
    private LinearLayout container;
    private int[] bgArray;
    private int[] strokeArray;
    private int[] labelArray;
    private int[] labelBgArray;
    /**
     * Row i holds the icon resources shown inside card i.
     */
    private int[][] iconArray;

    public LevelDescriptionView(Context context) {
        super(context);
        setupViews();
    }

    /**
     * The arrays must be filled before any addLevelItem call, because addLevelItem reads them by
     * index and the fields are null until then.
     */
    private void setupViews() {
        View.inflate(getContext(), R.layout.level_des_layout, this);
        container = findViewById(R.id.level_des_container);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // These getters run from the constructor, so an override in a subclass runs before that
        // subclass's own fields are set.
        labelArray = getLabelArray();
        strokeArray = getStrokeArray();
        bgArray = getBgArray();
        iconArray = getIconArray();
        labelBgArray = getLabelBgArray();
        // Adding a fifth card needs a fifth entry in every array, or labelArray[4] throws
        // ArrayIndexOutOfBoundsException.
        addLevelItem(0);
        addLevelItem(1);
        addLevelItem(2);
        addLevelItem(3);
    }

    /**
     * Each getter builds a new array on every call, and index 0 is the first tier.
     */
    public int[] getBgArray() {
        return new int[]{Color.parseColor("#EBFBFF"),
                Color.parseColor("#FEE1B6"),
                Color.parseColor("#FFE3CF"),
                Color.parseColor("#EDDAFF")};
    }

    /**
     * The rows hold 30, 10, 10 and 1 icons, 51 in all. They follow the same order as levels 0 to
     * 29, 30 to 39, 40 to 49 and 50 in LevelIcons.getPropertyLevelIcon.
     */
    public int[][] getIconArray() {
        return new int[][]{{R.drawable.property_level_01,
                R.drawable.property_level_02,
                R.drawable.property_level_03,
                R.drawable.property_level_04,
                R.drawable.property_level_05,
                R.drawable.property_level_06,
                R.drawable.property_level_07,
                R.drawable.property_level_08,
                R.drawable.property_level_09,
                R.drawable.property_level_010,
                R.drawable.property_level_011,
                R.drawable.property_level_012,
                R.drawable.property_level_013,
                R.drawable.property_level_014,
                R.drawable.property_level_015,
                R.drawable.property_level_016,
                R.drawable.property_level_017,
                R.drawable.property_level_018,
                R.drawable.property_level_019,
                R.drawable.property_level_020,
                R.drawable.property_level_021,
                R.drawable.property_level_022,
                R.drawable.property_level_023,
                R.drawable.property_level_024,
                R.drawable.property_level_025,
                R.drawable.property_level_026,
                R.drawable.property_level_027,
                R.drawable.property_level_028,
                R.drawable.property_level_029,
                R.drawable.property_level_030},
                {R.drawable.property_level_11,
                        R.drawable.property_level_12,
                        R.drawable.property_level_13,
                        R.drawable.property_level_14,
                        R.drawable.property_level_15,
                        R.drawable.property_level_16,
                        R.drawable.property_level_17,
                        R.drawable.property_level_18,
                        R.drawable.property_level_19,
                        R.drawable.property_level_110},
                {R.drawable.property_level_21,
                        R.drawable.property_level_22,
                        R.drawable.property_level_23,
                        R.drawable.property_level_24,
                        R.drawable.property_level_25,
                        R.drawable.property_level_26,
                        R.drawable.property_level_27,
                        R.drawable.property_level_28,
                        R.drawable.property_level_29,
                        R.drawable.property_level_210},
                {R.drawable.property_level_31}};
    }

    /**
     * String resource ids for the card titles; the method is protected, so a subclass may return
     * other string ids.
     */
    protected int[] getLabelArray() {
        return new int[]{R.string.level_property_0_hint, R.string.level_property_1_hint,
                R.string.level_property_2_hint, R.string.level_property_3_hint};
    }

    public int[] getLabelBgArray() {
        return new int[]{R.drawable.property_level_label_0, R.drawable.property_level_label_1, R.drawable.property_level_label_2, R.drawable.property_level_label_3};
    }

    public int[] getStrokeArray() {
        return new int[]{Color.parseColor("#42EEFD"),
                Color.parseColor("#FFDE5F"),
                Color.parseColor("#F59423"),
                Color.parseColor("#CD20FD")};
    }

    /**
     * Index selects the tier, and every array is read at that same index, so the index must be 0
     * to 3.
     */
    private void addLevelItem(int index) {
        LevelContainerCard containerCard = new LevelContainerCard(getContext());
        containerCard.setContainerLabel(labelArray[index]);
        containerCard.setContainerLabelBg(labelBgArray[index]);
        containerCard.setContainerSolidColor(bgArray[index]);
        containerCard.setContainerStrokeColor(strokeArray[index]);
        containerCard.setContainerData(iconArray[index]);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 12 dp top margin is converted to pixels for the current screen density, and it also
        // applies above the first card.
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 12.0F);
        container.addView(containerCard, layoutParams);
    }
}
