/*
 * Base activity that shows a network tip while it is alive. An observer is added to
 * NetStateMonitor in onCreate and removed in onDestroy, and it calls showTip with the current
 * connected state on each update. onCreate also reports an app start to the push agent. Subclasses
 * turn off the title bar by overriding hasTitleBar.
 */
package com.sysanex.xsjyy.page;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.umeng.message.PushAgent;
import com.galbevo.scaffold.page.BaseActivity;
import com.galbevo.scaffold.util.net.NetState;
import com.galbevo.scaffold.util.net.NetStateMonitor;
import com.galbevo.scaffold.util.net.NetStateObserver;

import java.util.Observable;

public class NetworkAwareActivity extends BaseActivity {
    private NetStateObserver networkObserver = new NetStateObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            NetState status = (NetState) arg;
            if (status.isConnected()) {
                status.showTip(true);
            } else {
                status.showTip(false);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the field already holds the subclass's choice when the
        // base onCreate runs.
        noTitleBar = !hasTitleBar();

        super.onCreate(savedInstanceState);

        NetStateMonitor.getInstance().addObserver(networkObserver);

        // 统计用户打开app次数
        PushAgent.getInstance(getActivity()).onAppStart();
    }

    @Override
    protected void onDestroy() {
        // Removing the observer balances the add in onCreate, so the monitor stops notifying this
        // activity once it is destroyed.
        NetStateMonitor.getInstance().deleteObserver(networkObserver);
        super.onDestroy();
    }

    protected boolean hasTitleBar() {
        return true;
    }
}
