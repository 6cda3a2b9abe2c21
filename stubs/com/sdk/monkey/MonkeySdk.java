// Small working replacement for MonkeySdk (anti-cheat device checks, not served), written from its caller.
package com.sdk.monkey;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

public class MonkeySdk {
    private static final MonkeySdk INSTANCE = new MonkeySdk();
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"};
    private Context mContext;

    public static MonkeySdk getInstance() {
        return INSTANCE;
    }

    public void MonkeyInitSdk(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean MonkeyAdb() {
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    public boolean MonkeyRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean MonkeyEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk") || Build.MANUFACTURER.contains("Genymotion");
    }

    public boolean MonkeyHookDetectionCheck() {
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name);
                return true;
            } catch (ClassNotFoundException ignored) {
            }
        }
        return false;
    }
}
