/*
 * Sets up the app's services when the process starts. Umeng push and the NIM IM SDK start in every
 * process. HMS, the HTTP response cache, sharing, API and page-view tracking, Bugly upgrades and
 * crash reporting, the custom IM attachment parser and the NIM UIKit start only in the main
 * process. The NIM SDK must be initialised before the parser is registered and before UIKit
 * starts. The saved user from PreferenceManager supplies the login info for the SDK and the UIKit
 * account. The UIKit session listener, P2P customization and forward and revoke filters are set
 * around NimUIKit.init.
 */
package com.sysanex.xsjyy.page;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.HttpResponseCache;
import android.view.View;
import android.widget.TextView;

import androidx.multidex.MultiDexApplication;

import com.hapin.xiaoshijie.R;
import com.huawei.hms.support.common.ActivityMgr;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.PvTracker;
import com.sysanex.xsjyy.data.KeyManager;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.im.attachment.CustomAttachParser;
import com.sysanex.xsjyy.im.attachment.SingleContentAttachment;
import com.sysanex.xsjyy.im.view.P2PTalkCustomation;
import com.sysanex.xsjyy.im.view.SinglePostViewHolder;
import com.sysanex.xsjyy.page.login.LoginActivity;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.sysanex.xsjyy.thirdparty.share.ShareManager;
import com.sysanex.xsjyy.thirdparty.push.PushData;
import com.sysanex.xsjyy.thirdparty.push.UmengPushActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.app.file.AppFileUtils;

import logging.core.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class App extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application object is added to the same AppManager registry that the push click
        // handler later asks for the current activity.
        AppManager.getInstance().addActivity(this);
        initUmengPush();

        // 初始化IM sdk, 所有进程都执行
        initNimSdk();
        // Services that must run only once per app are gated here; isMainProcess compares this
        // process's name with the package name.
        if (isMainProcess()) {
            // 仅限主进程下, 初始化华为HMS
            ActivityMgr.INST.init(this);
            // 初始化本地http缓存
            initHttpCache();
            initTracking();
            initAppData();
            // 启动Bugly服务
            initBugly();
            // 注册自定义的IM消息类型
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
            // 初始化UiKit
            initUiKit();
        }
    }

    /**
     * The message view holder, session listener and P2P customization are set before
     * NimUIKit.init, and the forward and revoke filters after it.
     */
    private void initUiKit() {
        // 设置自定义推文消息Item
        NimUIKit.registerMsgItemViewHolder(SingleContentAttachment.class, SinglePostViewHolder.class);
        // 设置自定义点击事件
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                String fromUserId = message.getFromAccount();
                // The flag is true when the avatar belongs to the logged-in account, so tapping
                // your own avatar opens your own personal center.
                PersonalCenterActivity.launch(context,
                        StringUtils.isSame(fromUserId, UserInfoCache.getInstance().getAccount()),
                        fromUserId);
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {

            }
        });

        // 设置P2P个性化界面
        NimUIKit.setCommonP2PSessionCustomization(new P2PTalkCustomation());

        // 初始化UIkit
        NimUIKit.init(this, createUIKitOptions());

        installMsgForwardFilter();

        installMsgRevokeFilter();
    }

    private UIKitOptions createUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/语音/文件等缓存目录
        options.appCacheDir = AppFileUtils.getAppExternalDir(this).getAbsolutePath();
        // Receipt handling in UIKit is turned off here.
        options.shouldHandleReceipt = false;
        return options;
    }

    /**
     * All Beta static settings must be in place before Bugly.init at the end of this method reads
     * them.
     */
    private void initBugly() {
        // WiFi下自动下载
        Beta.autoDownloadOnWifi = true;
        // 添加可显示弹窗的Activity
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.canShowUpgradeActs.add(LoginActivity.class);
        // 设置自定义升级对话框布局
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog_layout;
        // 设置自定升级对话框UI更新监听器
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {

            @Override
            public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                TextView title = view.findViewById(
                        R.id.upgrade_dialog_title);
                TextView size = view.findViewById(
                        R.id.upgrade_dialog_size);
                TextView feature = view.findViewById(
                        R.id.upgrade_dialog_feature);
                title.setText(getString(R.string.upgrade_dialog_title, upgradeInfo.versionName));
                // Division happens on the long before the cast and truncates, so 15,728,640 bytes
                // shows as 15 MB, while anything under 1,048,576 bytes shows as 0.
                int fileSize = (int) (upgradeInfo.fileSize / 1024 / 1024);
                size.setText(getString(R.string.upgrade_dialog_size, fileSize));
                feature.setText(upgradeInfo.newFeature);
            }

            @Override
            public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
            }
        };

        // Hotfix patching is disabled; only upgrades and crash reporting are configured.
        Beta.enableHotfix = false;
        BuglyStrategy strategy = new CrashReport.UserStrategy(this);
        try {
            // If the package info can't be read, version and package name stay unset and Bugly
            // still starts with the default strategy.
            PackageInfo info = StringUtils.getPackageInfo(this);
            strategy.setAppVersion(info.versionName);
            strategy.setAppPackageName(info.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Bugly.init(getApplicationContext(), getString(R.string.bugly_appid), false, strategy);
    }

    private void initAppData() {
        ApiRequest.init();
        PvTracker.init();
    }

    /**
     * The app key comes from KeyManager, and SDK data is stored under the app's debug directory.
     * Certificate names, app ids and keys for three vendor push channels are taken from string
     * resources.
     */
    private void initNimSdk() {
        // 配置
        SDKOptions options = new SDKOptions();
        // key
        options.appKey = KeyManager.get1(this, KeyManager.KEY_NIM, true);
        // sdk数据存储目录
        options.sdkStorageRootPath = AppFileUtils.getDebugDir(this).getAbsolutePath();

        MixPushConfig config = new MixPushConfig();
        config.xmCertificateName = "mipush"; // 小米推送证书名称
        config.xmAppId = getString(R.string.push_xiaomi_appid);
        config.xmAppKey = getString(R.string.push_xiaomi_appkey);
        // 华为厂商推送配置
        config.hwCertificateName = "huaweipush"; // 华为推送证书名字
        config.hwAppId = getString(R.string.push_huawei_appid); // 华为推送appid
        // 魅族厂商推送配置
        config.mzCertificateName = "meizupush"; // 魅族推送证书名字
        config.mzAppId = getString(R.string.push_meizu_appid);
        config.mzAppKey = getString(R.string.push_meizu_appkey);
        options.mixPushConfig = config;

        // 初始化sdk
        NIMClient.init(this, buildLoginInfo(), options);
    }

    private void initHttpCache() {
        File cacheDir = new File(getCacheDir(), "http");
        try {
            // The cache is capped at 1024 * 1024 * 128 = 134,217,728 bytes (128 MiB); if
            // installing fails, the stack trace is printed and requests simply run uncached.
            HttpResponseCache.install(cacheDir, 1024 * 1024 * 128);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initTracking() {
        ShareManager.getInstance().init(this);
        ShareManager.getInstance().start();
    }

    /**
     * As a side effect this also sets the UIKit account; since initNimSdk runs before initUiKit,
     * the account is already set when NimUIKit.init runs.
     */
    private LoginInfo buildLoginInfo() {
        UserInfo info = PreferenceManager.getUserInfo();
        LoginInfo loginInfo = null;
        if (info != null) {
            loginInfo = new LoginInfo(info.getAccid(), info.getNetease_token());
            NimUIKit.setAccount(info.getAccid());
        }
        return loginInfo;
    }

    /**
     * 注入 MsgForwardFilter
     */
    private static void installMsgForwardFilter() {
        // Returning true keeps a message out of forwarding. Anything outside a P2P session is
        // always excluded. Inside P2P, custom messages with an attachment and messages sent by a
        // robot are excluded, so a plain P2P text message returns false and can be forwarded.
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {

            @Override
            public boolean shouldIgnore(IMMessage message) {
                if (message.getSessionType() == SessionTypeEnum.P2P) {
                    // 自定义消息不转发
                    if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
                        return true;
                    }
                    // 机器人发送的消息不转发
                    return message.getMsgType() == MsgTypeEnum.robot && message.getAttachment() != null && ((RobotAttachment) message.getAttachment()).isRobotSend();
                }
                return true;
            }
        });
    }

    /**
     * 注入 MsgRevokeFilter
     */
    private static void installMsgRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {

            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Every message is excluded, whatever its session or type.
                return true;
            }
        });
    }

    /**
     * Umeng push
     */
    private void initUmengPush() {
        // 初始化
        UMConfigure.init(this,
                KeyManager.get1(this, KeyManager.KEY_UMENG_KEY, true),
                "default_channel", UMConfigure.DEVICE_TYPE_PHONE,
                KeyManager.get1(this, KeyManager.KEY_UMENG_MSG_SECRET, true));
        final PushAgent instance = PushAgent.getInstance(this);
        instance.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Logger.info("register push suc：deviceToken：%s", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.error("register push fail：%s, %s", s, s1);
            }
        });

        // 推送消息点击处理
        instance.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Logger.debug("custom: %s", msg.extra);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                Logger.debug("open ac: %s", msg.extra);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
                Logger.debug("open url: %s", msg.extra);
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                Logger.debug("launcher app: %s", msg.extra);
                // After the default launch, the push extras are turned into PushData and opened on
                // top of the current activity; if there is none, the click is only logged.
                Activity activity = AppManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    UmengPushActivity.openPush(activity, PushData.fromMap(msg.extra));
                }
            }
        });
    }

    /**
     * @return 是否是主进程
     */
    private boolean isMainProcess() {
        // Finds this process's name by matching its pid among the running app processes. If no
        // entry matches, the name stays empty and the method returns false, which skips all
        // main-process setup.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String processName = "";
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : procInfos
        ) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName.equals(getPackageName());
    }

}
