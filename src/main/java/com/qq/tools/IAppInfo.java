package com.qq.tools;

/**
 * 已安装应用的包名和分享页面
 */
public class IAppInfo {
    private final String packageName;
    private final String activityName;

    public IAppInfo(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
