/*
 * A rounded, flat, outlined card holding a label and a grid of small level icons, inflated from
 * its own layout. Callers set the label text and background, the fill and stroke colors, and
 * append icons with setContainerData.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.google.android.material.card.MaterialCardView;
import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.device.DensityUtils;

public class LevelContainerCard extends MaterialCardView {
    private GridLayout grid;
    private TextView label;

    public LevelContainerCard(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        setRadius(DensityUtils.dp2px(getContext(), 16));
        setCardElevation(0);
        setStrokeWidth(DensityUtils.dp2px(getContext(), 1));

        View view = View.inflate(getContext(), R.layout.leve_container_layout, this);

        label = view.findViewById(R.id.level_container_label);
        grid = view.findViewById(R.id.level_container_list);
    }

    /**
     * Appends one icon per id without clearing the grid, so calling it twice shows both sets.
     */
    public void setContainerData(int[] array) {
        for (int id : array) {
            addIcon(id);
        }
    }

    public void setContainerLabel(@StringRes int stringId) {
        label.setText(stringId);
    }

    public void setContainerLabelBg(@DrawableRes int bgRes) {
        label.setBackgroundResource(bgRes);
    }

    public void setContainerSolidColor(@ColorInt int color) {
        setCardBackgroundColor(color);
    }

    public void setContainerStrokeColor(@ColorInt int color) {
        setStrokeColor(color);
    }

    private void addIcon(@DrawableRes int iconRes) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);

        // Both specs have weight 1 and no fixed cell, so GridLayout places icons in order and
        // spreads spare space across rows and columns.
        GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        GridLayout.Spec colSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
        params.width = DensityUtils.dp2px(getContext(), 38);
        params.height = DensityUtils.dp2px(getContext(), 18);
        // Only icons past the first row get top spacing: with a column count of 5, the sixth icon
        // sees 5 children already and gets the 10dp margin.
        if (grid.getChildCount() >= grid.getColumnCount()) {
            params.topMargin = DensityUtils.dp2px(getContext(), 10);
        }

        grid.addView(icon, params);
    }
}
