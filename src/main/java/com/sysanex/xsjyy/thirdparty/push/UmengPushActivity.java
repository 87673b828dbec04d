/*
 * Handles taps on Umeng notifications. On creation it starts MainActivity if AppManager does not
 * already hold one, then finishes. onMessage reads the "body" extra as JSON into PushData and
 * passes it to openPush. openPush opens the URL in WebAc for type 2, or starts MainActivity when
 * no data was parsed.
 */
package com.sysanex.xsjyy.thirdparty.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.umeng.message.UmengNotifyClickActivity;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.page.common.WebAc;
import com.galbevo.scaffold.app.AppManager;

public class UmengPushActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_push_ac);
        // This check keeps the app from stacking a second MainActivity when it is already running.
        if (AppManager.getInstance().findActivity(MainActivity.class) == null){
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        PushData pushData = JsonUtils.fromJson(body, PushData.class);
        openPush(this, pushData);
    }

    public static void openPush(Activity act, PushData pushData) {
        // A non-null message of any type other than 2, or type 2 without a URL, does nothing here.
        if (pushData != null) {
            // url type 2: open the url in a web page
            if (pushData.getUrlType() == 2) {
                String url = pushData.getUrl();
                if (url != null) {
                    WebAc.start(act, url);
                    // The calling activity finishes after the web page starts, so back returns to
                    // whatever was beneath it.
                    act.finish();
                }
            }
        }else{
            if (AppManager.getInstance().findActivity(MainActivity.class) == null){
                MainActivity.start(act);
            }
        }
    }
}
