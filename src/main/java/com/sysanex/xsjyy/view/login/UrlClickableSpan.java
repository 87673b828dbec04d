/*
 * Clickable text span, drawn in the accent color without an underline, that opens its URL in the
 * app's web page screen on top of the current activity.
 */
package com.sysanex.xsjyy.view.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.page.common.WebAc;
import com.galbevo.scaffold.app.AppManager;

public class UrlClickableSpan extends ClickableSpan {
    private Context context;
    private String url;

    public UrlClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // 不显示下划线
        ds.setUnderlineText(false);
        // This is set after super so the accent color replaces the link color the base class
        // applies.
        ds.setColor(context.getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A null or empty URL makes the tap do nothing, and so does having no current activity.
        if (!TextUtils.isEmpty(url)) {
            Activity activity = AppManager.getInstance().getCurrentActivity();
            if (activity != null) {
                WebAc.start(activity, url, true);
            }
        }
    }
}
