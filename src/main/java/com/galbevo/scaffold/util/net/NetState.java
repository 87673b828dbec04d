package com.galbevo.scaffold.util.net;

import com.galbevo.scaffold.view.ToastUtil;

/**
 * A change of network connectivity, as sent by {@link NetStateMonitor} to its observers.
 */
public class NetState {

    private final boolean connected;

    public NetState(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Toasts that the network came back (true) or was lost (false). */
    public void showTip(boolean connected) {
        ToastUtil.show(connected ? "网络已恢复" : "网络已断开，请检查网络设置");
    }
}
