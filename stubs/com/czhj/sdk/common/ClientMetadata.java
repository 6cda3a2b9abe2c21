// Stand-in for Sigmob's common SDK (not served): only the permission check the project calls.
package com.czhj.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class ClientMetadata {

    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
