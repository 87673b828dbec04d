package com.sysanex.xsjyy.thirdparty.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.galbevo.scaffold.view.ToastUtil;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.wxapi.WxApiManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * WeChat login and sharing. App.init registers the app with WeChat (init + start); the results
 * come back to WxApiManager's listener through the wxapi entry activities.
 */
public class ShareManager {

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final int THUMB_SIZE = 150;

    private static final ShareManager INSTANCE = new ShareManager();

    private Context context;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Registers the app id with WeChat.
     */
    public void start() {
        WxApiManager.getInstance().getApi(context);
    }

    /**
     * Asks WeChat for a login code (SendAuth.Resp.code).
     */
    public void requestWxAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        send(req);
    }

    /**
     * Shares a link card to a chat, or to Moments when timeline is true.
     */
    public void shareWeb(Bitmap thumb, String url, boolean timeline) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = context.getString(R.string.app_name);
        setThumb(msg, thumb);
        send(messageReq("webpage", msg, timeline));
    }

    /**
     * Shares a picture; imgUrl is the saved copy (a content uri WeChat is allowed to read), the
     * bitmap is used when there is none.
     */
    public void shareImage(Bitmap bitmap, String imgUrl, boolean timeline) {
        WXImageObject image;
        if (!TextUtils.isEmpty(imgUrl)) {
            image = new WXImageObject();
            image.setImagePath(imgUrl);
            Uri uri = Uri.parse(imgUrl);
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                context.grantUriPermission(WX_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            image = new WXImageObject(bitmap);
        }
        WXMediaMessage msg = new WXMediaMessage(image);
        setThumb(msg, bitmap);
        send(messageReq("img", msg, timeline));
    }

    private SendMessageToWX.Req messageReq(String type, WXMediaMessage msg, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return req;
    }

    private void setThumb(WXMediaMessage msg, Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true));
    }

    private void send(BaseReq req) {
        WxApiManager manager = WxApiManager.getInstance();
        if (!manager.isWxInstalled(context)) {
            ToastUtil.show(R.string.no_wx);
            return;
        }
        manager.sendReq(context, req);
    }
}
