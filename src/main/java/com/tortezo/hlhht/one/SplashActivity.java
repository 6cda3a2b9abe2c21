/*
 * Entry screen that decides whether to show a permission notice popup before opening
 * UnityPlayerActivity. onCreate first drops duplicate launcher starts. On API 23 and above it then
 * checks two flags: pop_permission_showed in the permission_access file and show_permission in
 * USER_PROPERTY_FILE. If neither is set, a PermissionAccessPop is shown and its allow or reject
 * button picks the path. startMain is the only path to the game: it dismisses any popup, sets the
 * pop-shown flag, starts the delayed SDK init and finishes the splash.
 */
package com.tortezo.hlhht.one;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.tapque.ads.KKApplication;
import com.tortezo.hlhht.one.view.PermissionAccessPop;

import java.io.File;

public class SplashActivity extends AppCompatActivity {

    /**
     * Key in USER_PROPERTY_FILE. It is set true only when the user taps allow in the popup.
     */
    public static final String SHOW_PERMISSION = "show_permission";

    /**
     * Key in the permission_access file. recordPopShowState writes it true each time startMain
     * runs, so every later launch skips the popup.
     */
    private static final String KEY_FOR_POP_PERMISSION_SHOWED = "pop_permission_showed";

    private PermissionAccessPop mPermissionAccessPop;

    View root;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true the activity finishes at once, skipping the layout and the whole
        // flow below.
        if (checkoutActivityError()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);

        // Kept for showPermissionPop, which posts the popup display onto this view.
        root = findViewById(R.id.unity_root);

        // Below API 23 the game starts directly. Example on API 30: if both flags are false the
        // popup shows; if either flag is true, startMain runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPopShow()) {
                startMain();
            } else {
                if (!getShowPermission(this)) {
                    showPermissionPop(null);
                } else {
                    startMain();
                }
            }
        } else {
            startMain();
        }

        // This setup still runs after startMain has called finish, because onCreate carries on
        // past that call. It makes both system bars transparent with dark icons and lets the
        // content draw behind them.
        final Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        setLightStatusBars(true);
        setLightNavigationBars(true);
    }

    public void setLightStatusBars(final boolean isLight) {
        final Window window = getWindow();
        final WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        controllerCompat.setAppearanceLightStatusBars(isLight);
    }

    public void setLightNavigationBars(final boolean isLight) {
        final Window window = getWindow();
        final WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        controllerCompat.setAppearanceLightNavigationBars(isLight);
    }

    private boolean checkPopShow() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("permission_access", Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_FOR_POP_PERMISSION_SHOWED, false);
    }

    private void recordPopShowState() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("permission_access", Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_FOR_POP_PERMISSION_SHOWED, true).apply();
    }

    private boolean checkNotShowPermissionPop() {
        String channel = getAppChannelNAME(this);
        return channel.equals("");
    }

    private void initDelaySdk() {
        KKApplication.initSdk();
    }

    private void showPermissionPop(PermissionAccessPop.PermissionConfig config) {
        mPermissionAccessPop = new PermissionAccessPop(this, config);
        mPermissionAccessPop.setClickListener(new PermissionAccessPop.IPermissionAccessListener() {
            @Override
            public void onClickAllow() {
                // show_permission is stored before startMain, which also sets the pop-shown flag.
                setShowPermission(SplashActivity.this, true);
                startMain();
            }

            @Override
            public void onClickReject() {
                // Reject closes the splash without recording any flag, so the popup appears again
                // on the next launch.
                if (mPermissionAccessPop != null) {
                    mPermissionAccessPop.dismiss();
                }
                finish();
            }
        });

        // Posting delays showAtLocation until the view's queue runs after attach. A PopupWindow
        // shown during onCreate has no window token yet and fails.
        root.post(() ->
                {
                    mPermissionAccessPop.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                }
        );
    }

    private void startMain() {
        // Null when the popup was never created, as on the direct paths from onCreate.
        if (mPermissionAccessPop != null) {
            mPermissionAccessPop.dismiss();
        }
        recordPopShowState();
        initDelaySdk();
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        startActivity(intent);
        // overridePendingTransition comes after startActivity and finish, so alpha_in fades in the
        // game screen and the splash gets no exit animation.
        finish();
        overridePendingTransition(com.tortezo.hlhht.one.R.anim.alpha_in, 0);
    }

    private void startSettingPage() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        finish();
    }


    private boolean checkIsOldVersion() {
        File oldAdjustFile = new File(getFilesDir().getAbsolutePath() + File.separator + "AdjustAttribution");
        return oldAdjustFile.exists();
    }

    /**
     * Uses the application context, so callers may pass any Context.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("USER_PROPERTY_FILE", Context.MODE_PRIVATE);
    }


    public static boolean getShowPermission(Context context) {
        return getSharedPreferences(context).getBoolean(SHOW_PERMISSION, false);
    }

    public static void setShowPermission(Context context, boolean showPermission) {
        getSharedPreferences(context).edit().putBoolean(SHOW_PERMISSION, showPermission).apply();
    }

    /**
     * 获取渠道名
     *
     * @param context --> 上下文
     * @return //渠道名称
     */
    public static String getAppChannelNAME(Context context) {
        // Returns an empty string when context is null, when the metadata is missing or when the
        // lookup throws. If metadata exists but has no CHANNEL_NAME entry, Bundle.getString
        // returns null.
        if (context == null) return "";
        String channelName = "";
        try {
            final PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (packageManager != null) {
                final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = null;
                if (applicationInfo != null)
                    bundle = applicationInfo.metaData;
                if (bundle != null) {
                    channelName = bundle.getString("CHANNEL_NAME");
                }
            }
        } catch (Exception e) {
        }
        return channelName;
    }

    public void logE(String tag, Object msg) {
    }

    private boolean checkoutActivityError() {
        boolean hasError = false;
        // A launcher MAIN intent reaching an activity that is not the task root means the app is
        // already running in this task. Reporting an error lets onCreate finish this extra splash
        // instead of stacking a second game screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    hasError = true;
                }
            }
        }
        return hasError;
    }
}
