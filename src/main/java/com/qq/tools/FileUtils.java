/*
 * Static helpers for an Android app. They read manifest meta-data values and register saved image
 * and video files with the media store, then ask the media scanner to scan them. They also copy or
 * read files bundled in the APK's assets. The media methods build a ContentValues row from the
 * File's name, absolute path and length, then insert it into the external images or video table.
 * Asset access goes through a Context's AssetManager. getFileFromAssetsFile combines copyFile with
 * the cache directory of the application that ToolsUtil.getApplication() returns. Failures are
 * mostly caught and turned into empty, false or -1 results rather than thrown.
 */
package com.qq.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 读取AndroidManifest.xml清单文件中string 属性
     */
    public static String readValueFromManifestToString(Context context, String key) {
        // A null context or an empty key returns an empty string before any PackageManager lookup.
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String result = "";
        // Any exception, including the package not being found, is swallowed and leaves result at
        // its empty default. If meta-data exists but lacks the key, Bundle.getString gives null,
        // so callers can receive either "" or null.
        try {
            Context appCtx = context.getApplicationContext();
            PackageManager packageManager = appCtx.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is needed here, otherwise applicationInfo.metaData is not filled
                // in.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    result = applicationInfo.metaData.getString(key);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 读取AndroidManifest.xml清单文件中bool 属性
     */
    public static boolean readValueFromManifestForBool(Context context,
                                                       String key) {
        // Unlike the string variant, context is used before the try. A missing meta-data bundle or
        // any lookup exception ends in false, and a key that is present but not boolean also reads
        // as false through getBoolean's default.
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveImage(Context context, File imageFile) {
        ContentResolver cr = context.getContentResolver();
        // One timestamp feeds the taken, modified and added columns, so the three always agree.
        ContentValues values = FileUtils.getImageContentValues(imageFile, System.currentTimeMillis());
        // The Uri returned by insert is not kept; the broadcast that follows asks the media
        // scanner to read the file at its path as well.
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(imageFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static ContentValues getImageContentValues(File file, long timeMillis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, getPhotoMimeType(file.getName()));
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeMillis);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timeMillis);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timeMillis);
        // Orientation is fixed at 0, so no rotation is recorded for the image.
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // DATA holds the absolute path and SIZE the current length in bytes; a file that does not
        // exist gives length 0.
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        return values;
    }

    public static void saveVideo(Context context, File videoFile) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = FileUtils.getVideoContentValues(videoFile, System.currentTimeMillis());
        cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile));
        context.sendBroadcast(intent);
    }

    public static ContentValues getVideoContentValues(File file, long timeMillis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        // MIME type is always video/mp4, whatever the file's extension.
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, timeMillis);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, timeMillis);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, timeMillis);
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        return values;
    }

    /**
     * Picks a MIME type from the name's ending only, case-insensitively, with image/jpeg as the
     * fallback: "Shot.PNG" becomes "shot.png" and gives image/png, while "a.webp" falls through to
     * image/jpeg.
     */
    private static String getPhotoMimeType(String path) {
        String lowerPath = path.toLowerCase();
        String mimeType = "image/jpeg";
        if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg")) {
            mimeType = "image/jpeg";
        } else if (lowerPath.endsWith("png")) {
            mimeType = "image/png";
        } else if (lowerPath.endsWith("gif")) {
            mimeType = "image/gif";
        }
        return mimeType;
    }

    /**
     * Copies one file to another in 1 KB chunks, returning 0 on success and -1 after logging any
     * exception; FileOutputStream creates or truncates the target.
     */
    private static int copyFile(File oldFile, File newFile) {
        int result = -1;
        try (InputStream inStream = new FileInputStream(oldFile);
             OutputStream outputStream = new FileOutputStream(newFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = inStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            inStream.close();
            outputStream.close();
            result = 0;
        } catch (Exception e) {
            Log.e(TAG, "copyFile: " + e.getMessage());
        }
        return result;
    }

    /**
     * Copies an asset, named relative to the assets root, to newPath in 1 KB chunks. It returns 0
     * on success, or -1 with a log entry when the asset is missing or writing fails, and newPath
     * may then hold a partial copy.
     */
    public static int copyFile(Context ctx, String sourceFileName, String newPath) {
        int result = -1;
        try (InputStream in = ctx.getAssets().open(sourceFileName);
             OutputStream out = new FileOutputStream(newPath)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            in.close();
            result = 0;
        } catch (Exception e) {
            Log.e(TAG, "copyFile: " + e.getMessage());
        }
        return result;
    }

    /**
     * 读json文件
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //使用AssetManager访问assets资源文件夹下的内容
            AssetManager assetManager = context.getAssets();
            // InputStreamReader is built without a charset, so the platform default decoding
            // applies.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // readLine strips line terminators and they are not added back, so the lines "{" and
            // "\"a\":1}" join into {"a":1}. An IOException returns whatever was read before it,
            // possibly an empty string.
            while ((line = bf.readLine()) != null) {
                //逐行读取文件，并将其存入stringBuilder中
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static File getFileFromAssetsFile(String path) {
        File file = new File(ToolsUtil.getApplication().getCacheDir(), path);
        // Creates missing parent directories so a nested asset path such as "dir/x.bin" can be
        // written under the cache directory.
        file.getParentFile().mkdirs();
        // The status from copyFile is not checked, so the returned File may be absent or partial
        // if the copy failed.
        copyFile(ToolsUtil.getApplication(), path, file.getAbsolutePath());
        return file;
    }


}
