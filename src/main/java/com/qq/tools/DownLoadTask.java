package com.qq.tools;

import android.app.Activity;

/**
 * 下载任务状态
 */
public class DownLoadTask {
    private static DownLoadTask instance;
    private Activity mActivity;

    public static DownLoadTask instance() {
        if (instance == null) {
            instance = new DownLoadTask();
        }
        return instance;
    }

    public void registerDownloadApk(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 是否正在下载
     */
    public boolean downLoadState() {
        return false;
    }
}
