package com.qq.tools;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.List;

/**
 * 通知媒体库扫描新文件
 */
public class SingleMediaScanner {
    private final Context mContext;
    private final List<String> mPaths;
    private final List<String> mMimeTypes;

    public SingleMediaScanner(Context context, List<String> paths, List<String> mimeTypes) {
        mContext = context;
        mPaths = paths;
        mMimeTypes = mimeTypes;
    }

    public void scanFile() {
        MediaScannerConnection.scanFile(mContext, mPaths.toArray(new String[0]), mMimeTypes.toArray(new String[0]), null);
    }
}
