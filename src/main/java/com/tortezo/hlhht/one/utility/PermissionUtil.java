/*
 * Checks and requests the phone-state runtime permission and builds a prompt sentence naming a
 * permission. Both the check and the request clear and refill the shared static permissionList, so
 * its contents reflect whichever of the two ran last.
 */
package com.tortezo.hlhht.one.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static final int PERMISSIONS_REQUEST_CODE = 101;

    private static final String PERMISSION_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Shared static state. Each method clears it first, so it never accumulates entries across
     * calls.
     */
    public static List<String> permissionList = new ArrayList<>();

    /**
     * Returns true only when phone-state is denied. The list then holds exactly that one entry;
     * otherwise it is left empty.
     */
    public static boolean isHaveDeniedPermissions(Activity activity) {
        permissionList.clear();
        if (ContextCompat.checkSelfPermission(activity, PERMISSION_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            permissionList.add(PERMISSION_PHONE_STATE);
        }
        return permissionList.size() > 0 ? true : false;
    }

    /**
     * Requests phone-state even if it is already granted. The outcome reaches the activity's
     * permission-result callback under request code 101.
     */
    public static void requestPermissions(Activity activity) {
        permissionList.clear();
        permissionList.add(PERMISSION_PHONE_STATE);
        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Only the phone-state permission has a display name. Any other value yields an empty name
     * inside the fixed sentence. A null argument throws, because a switch on a null String does.
     */
    public static String getMappingText(String permission) {
        String permissionName = "";
        switch (permission) {
            case PERMISSION_PHONE_STATE:
                permissionName = "读取手机状态权限";
                break;
            default:
                permissionName = "";
        }
        return String.format("需要%s才可以继续哦", permissionName);
    }
}
