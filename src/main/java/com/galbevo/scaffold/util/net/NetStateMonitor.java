package com.galbevo.scaffold.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import com.galbevo.scaffold.app.AppManager;

import java.util.Observable;

/**
 * Watches the networks (on the AppManager context) and, on the main thread, notifies its
 * observers with a {@link NetState} each time the device goes online or offline.
 */
public class NetStateMonitor extends Observable {

    private static NetStateMonitor instance;

    private final Context context;
    private boolean connected;

    private NetStateMonitor(Context context) {
        this.context = context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = isConnected(cm);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        cm.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                post(cm);
            }

            @Override
            public void onLost(@NonNull Network network) {
                post(cm);
            }
        });
    }

    /** The monitor of the current application (made again if the application changed). */
    public static synchronized NetStateMonitor getInstance() {
        Context app = AppManager.getInstance().getContext();
        if (instance == null || instance.context != app) {
            instance = new NetStateMonitor(app);
        }
        return instance;
    }

    private static boolean isConnected(ConnectivityManager cm) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Re-reads the active network on the main thread and notifies if online/offline changed. */
    private void post(ConnectivityManager cm) {
        AppManager.getInstance().getHandler().post(() -> {
            boolean now = isConnected(cm);
            if (now == connected) {
                return;
            }
            connected = now;
            setChanged();
            notifyObservers(new NetState(now));
        });
    }
}
