package com.tapque.ads;

import android.app.Application;
import android.content.Context;

import com.qq.analytics.CrashHandler;
import com.qq.control.QQSDKInit;
import com.qq.tools.FileUtils;
import com.qq.tools.ToolsUtil;

public class KKApplication extends Application {
    private boolean sdkStarted; // once per process: a later launch must not wrap the crash handler again

    @Override
    public void onCreate() {
        super.onCreate();
        ToolsUtil.init(this);
    }

    /**
     * 用户同意隐私协议后初始化 sdk
     */
    public static void initSdk() {
        KKApplication app = (KKApplication) ToolsUtil.getApplication();
        if (app.sdkStarted) {
            return;
        }
        app.sdkStarted = true;
        CrashHandler.getInstance().init(app);
        QQSDKInit.instance().initAnalytics();
        QQSDKInit.instance().initAttribution();
    }

    public static String getChannelName(Context context, String key) {
        String channelName = FileUtils.readValueFromManifestToString(context, key);
        return channelName == null ? "" : channelName;
    }
}
