package com.galbevo.scaffold.view.tab.indicator;

import android.content.Context;

import com.galbevo.scaffold.view.tab.base.TabBase;

/** {@link TabBase} in its default (accent) color. */
public class TabIndicator extends TabBase {
    public TabIndicator(Context context, int tabCount) {
        super(context, tabCount);
    }
}
