/*
 * Start-up screen that, two seconds after becoming visible, opens the main screen when a login
 * token is cached or the login screen otherwise, then finishes itself.
 */
package com.sysanex.xsjyy.page;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.login.LoginActivity;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;

/**
 * 进行检查授权状态
 */
public class AuthAc extends NetworkAwareActivity {
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_frag);
        // 设置导航栏透明
        StatusBarUtil.translucentNavigationbar(getActivity());
        // 设置状态栏背景色
        StatusBarUtil.setColor(getActivity(), this.getResources().getColor(R.color.startup_bg));
        // 用于延迟跳转
        handler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The delayed jump is posted on each onStart and cleared in onStop, so leaving within 2000
        // ms cancels it and returning waits the full delay again.
        handler.postDelayed(() -> {
            // check login status
            if (!TextUtils.isEmpty(UserInfoCache.getInstance().getToken())) {
                MainActivity.start(getActivity());
            } else {
                LoginActivity.start(getActivity());
            }

            // destroy
            finish();
        }, 2000);
    }

    @Override
    protected void onStop() {
        // Passing null removes every pending callback on this handler, which drops the delayed
        // navigation.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }
}
