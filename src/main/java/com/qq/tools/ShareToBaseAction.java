package com.qq.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareToBaseAction {

    /**
     * 查找可接收该类型分享、且包名含关键字的已安装应用
     */
    public IAppInfo getCustomizeApp(Context context, String packageKeyword, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.contains(packageKeyword)) {
                return new IAppInfo(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    public void shareImageToCustomizeApp(Context context, IAppInfo appInfo, String path, String type) {
        Intent intent = getShareIntent(context, path, type + "/*");
        intent.setClassName(appInfo.getPackageName(), appInfo.getActivityName());
        context.startActivity(intent);
    }

    public void shareWithLocal(Context context, String title, String path) {
        Intent chooser = Intent.createChooser(getShareIntent(context, path, "video/*"), title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private Intent getShareIntent(Context context, String path, String mimeType) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
