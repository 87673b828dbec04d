/*
 * Tab indicator that keeps the base tab behaviour and only supplies its colour.
 */
package com.sysanex.xsjyy.tab;

import android.content.Context;

import androidx.annotation.ColorInt;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.view.tab.base.TabBase;

public class TabIndicator extends TabBase {

    public TabIndicator(Context context, int id) {
        super(context, id);
    }

    @ColorInt
    @Override
    protected int getColor() {
        // Resolves the white colour resource from the context on each call.
        return context.getResources().getColor(R.color.white);
    }
}
