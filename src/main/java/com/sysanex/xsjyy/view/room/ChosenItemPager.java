/*
 * An UltraViewPager base whose subclasses report the currently chosen item through getChosenItem.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;

import com.galbevo.scaffold.view.vp.UltraViewPager;

public abstract class ChosenItemPager<T> extends UltraViewPager {
    public ChosenItemPager(Context context) {
        super(context);
    }

    public abstract T getChosenItem();
}
