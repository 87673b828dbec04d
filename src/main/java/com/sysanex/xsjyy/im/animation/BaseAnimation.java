/*
 * Supplies the animators to play on a given display view.
 */
package com.sysanex.xsjyy.im.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    /***
     * 获取动画
     *
     * @param showView 存载展示的View
     */
    Animator[] getAnimators(View showView);
}
