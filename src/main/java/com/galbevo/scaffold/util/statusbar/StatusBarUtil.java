package com.galbevo.scaffold.util.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.core.graphics.ColorUtils;

import com.galbevo.scaffold.ViewIds;
import com.galbevo.scaffold.device.DensityUtils;

/**
 * Status and navigation bar styling. A fully transparent color lets the content draw under the
 * status bar (pad the top views with {@link #addStatusbarHeight}); an opaque one colours the bar
 * above the content, with dark icons when the color is light.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void setColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Color.alpha(color) == 0) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean light = Color.alpha(color) == 255 && ColorUtils.calculateLuminance(color) > 0.5;
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * For pages whose CoordinatorLayout/AppBar content reaches under the status bar: the bar is
     * transparent, covered by a black view of the given alpha (0..255).
     */
    @SuppressWarnings("deprecation")
    public static void setTranslucentForCoordinatorLayout(Activity activity, @IntRange(from = 0, to = 255) int statusBarAlpha) {
        setColor(activity, Color.TRANSPARENT);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View cover = content.findViewById(ViewIds.statusbarutil_translucent_view);
        if (cover == null) {
            cover = new View(activity);
            cover.setId(ViewIds.statusbarutil_translucent_view);
            content.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.getStatusBarHeight(activity)));
        }
        cover.setVisibility(View.VISIBLE);
        cover.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
    }

    /** Makes the navigation bar translucent, with the content drawn under it. */
    public static void translucentNavigationbar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * Adds the status bar height to the view's top padding (and to a fixed height), so its
     * content starts below a transparent status bar.
     */
    public static void addStatusbarHeight(Context context, View view) {
        addPadding(view, DensityUtils.getStatusBarHeight(context), 0);
    }

    /** Adds the status bar height on top and the navigation bar height at the bottom. */
    public static void addSystemBarHeight(Context context, View view) {
        addPadding(view, DensityUtils.getStatusBarHeight(context), DensityUtils.getNavigationBarHeight(context));
    }

    private static void addPadding(View view, int top, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += top + bottom;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + top, view.getPaddingRight(),
                view.getPaddingBottom() + bottom);
    }
}
