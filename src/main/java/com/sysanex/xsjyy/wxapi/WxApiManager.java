package com.sysanex.xsjyy.wxapi;

import android.content.Context;
import android.content.Intent;

import com.hapin.xiaoshijie.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat open SDK api (app id R.string.wx_app_id) and the one listener that hears the
 * responses WeChat sends back through the wxapi entry activities (login, share, pay).
 */
public class WxApiManager {

    public interface WxRespListener {
        void onResp(BaseResp resp);
    }

    private static final WxApiManager INSTANCE = new WxApiManager();

    private IWXAPI api;
    private WxRespListener respListener;

    public static WxApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the api and registers the app with WeChat; later calls reuse it.
     */
    public synchronized IWXAPI getApi(Context context) {
        if (api == null) {
            Context app = context.getApplicationContext();
            String appId = app.getString(R.string.wx_app_id);
            api = WXAPIFactory.createWXAPI(app, appId, true);
            api.registerApp(appId);
        }
        return api;
    }

    public boolean isWxInstalled(Context context) {
        return getApi(context).isWXAppInstalled();
    }

    public boolean sendReq(Context context, BaseReq req) {
        return getApi(context).sendReq(req);
    }

    /**
     * Passes an intent WeChat started an entry activity with to the SDK, which calls back handler.
     */
    public boolean handleIntent(Context context, Intent intent, IWXAPIEventHandler handler) {
        return getApi(context).handleIntent(intent, handler);
    }

    /**
     * One listener at a time: a page sets it while shown and clears it with null.
     */
    public void setRespListener(WxRespListener listener) {
        respListener = listener;
    }

    public void onResp(BaseResp resp) {
        WxRespListener listener = respListener;
        if (listener != null) {
            listener.onResp(resp);
        }
    }
}
