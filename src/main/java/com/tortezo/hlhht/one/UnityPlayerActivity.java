/*
 * Hosts the Unity player as the whole content view and forwards lifecycle, configuration, focus,
 * memory and input events to it. onCreate starts crash reporting, creates a WeChat API handle,
 * makes the window edge-to-edge with the navigation bar hidden, then captures any deep link.
 * disposeDeepLink stores link data on create and on each new intent, and getWebLinkData hands it
 * out once. The permission methods pair an explanation AgreeDialogFragment with a runtime request
 * posted one second later. onRequestPermissionsResult reports each permission's outcome to
 * AdsManager and dismisses the dialog.
 */
package com.tortezo.hlhht.one;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.qq.ads.AdsManager;
import com.qq.tools.ToolsUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.tortezo.cutecatblast.one.view.AgreeDialogFragment;
import com.tortezo.hlhht.one.wxapi.WXEntryActivity;

import java.lang.reflect.Method;

public class UnityPlayerActivity extends AppCompatActivity implements IUnityPlayerLifecycleEvents
{
    /**
     * onRequestPermissionsResult handles only these two request codes; any other code gets just
     * the superclass call.
     */
    private static final int PERMISSION_REQ_CODE_READ_PHONE_STATE = 2023;
    private static final int PERMISSION_REQ_CODE_STORAGE = 2024;
    protected UnityPlayer mUnityPlayer;
    /**
     * Main-thread handler for the delayed permission requests and the progress bar hide. onDestroy
     * clears everything queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String chanelName = "Vivo";
    /**
     * The last deep link whose host is home, held until getWebLinkData hands it out.
     */
    private String mWebLinkData;
    private ProgressBar mPurchasePb;
    private ViewGroup mUnityRoot;
    private int UnityLogOutLevel = 1;
    /**
     * Holds whichever explanation dialog was shown last; onRequestPermissionsResult dismisses that
     * one.
     */
    AgreeDialogFragment agreeDialogFragment;

    public IWXAPI wxApi = null;

    /**
     * Hook for subclasses to change the Unity command line; this class returns it unchanged.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CrashReport.initCrashReport(ToolsUtil.getApplication());

        wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, false);

        // Static fields on WXEntryActivity, set here so they hold these names before WechatLogin
        // can run.
        WXEntryActivity.GameObjectName = "LoginPanel";
        WXEntryActivity.CallBackFuncName = "LoginFun";

        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        // The result goes back into the intent's "unity" extra before the UnityPlayer is built, so
        // a subclass override changes what the player reads.
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        final Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        setLightStatusBars(true);
        setLightNavigationBars(true);

        // 使用 WindowInsetsController 隐藏系统 UI
        hideNavigationBars(true);
        // Handles a deep link that launched the activity; later links arrive through onNewIntent.
        disposeDeepLink();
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

    // 控制底部导航栏（系统导航栏）的可见性
    public void hideNavigationBars(boolean hide) {
        final Window window = getWindow();
        final WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());

        if (hide) {
            // 隐藏导航栏
            controller.hide(WindowInsetsCompat.Type.navigationBars());
        } else {
            // 显示导航栏
            controller.show(WindowInsetsCompat.Type.navigationBars());
        }
    }

    @Override
    public void onUnityPlayerUnloaded()
    {
        // When Unity unloads, the task moves to the background instead of the activity finishing.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted()
    {
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        mUnityPlayer.newIntent(intent);
        // disposeDeepLink reads getIntent(), so it has to see the new intent
        this.setIntent(intent);
        logE("CJY==deepLink", "onNewIntent");
        disposeDeepLink();
    }


    @Override
    protected void onDestroy()
    {
        mUnityPlayer.destroy();
        // Drops pending runnables, such as the delayed permission requests, so none runs against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only a bar that exists and is still visible on resume gets hidden, and the hide is
        // posted rather than done inline.
        if (mPurchasePb != null && mPurchasePb.getVisibility() == View.VISIBLE) {
            mHandler.post(() -> mPurchasePb.setVisibility(View.GONE));
        }
        mUnityPlayer.resume();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level triggers Unity's low-memory call; lighter trim levels
        // reach the superclass alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multiple-repeat key events go straight to Unity; all others take the normal dispatch
        // path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
        {
            return mUnityPlayer.injectEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Key and touch handlers return Unity's result without calling the superclass, so default
        // activity handling such as back is bypassed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    public int checkWXInstall()
    {
        // Uses its own API instance with signature checking on, not wxApi. Returns 1 when the
        // WeChat app is installed and 0 otherwise.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, true);
        boolean installed = api.isWXAppInstalled();
        if (!installed)
        {
            return 0;
        } else
        {
            return 1;
        }
    }

    public void disposeDeepLink(){
        final Intent intent = getIntent();
        final String action = intent.getAction();
        final Uri uri = intent.getData();

        // 保存WebLink的数据，等待Unity取用
        if (Intent.ACTION_VIEW.equalsIgnoreCase(action) && uri !=null)
        {
            logE("CJY==deepLink==uri", uri.toString());
            String host = uri.getHost();
            if ("home".equalsIgnoreCase(host)) {
                mWebLinkData = uri.toString();
            }
        }
    }

    public String getWebLinkData()
    {
        // One-shot read: the value is cleared once returned, so a second call gives an empty
        // string until another link is stored. A null value also gives an empty string.
        if (TextUtils.isEmpty(mWebLinkData)) return "";

        final String data = mWebLinkData;
        mWebLinkData = "";

        return data;
    }

    private static void sendUnityMessage(String gameObject, String method, String message)
    {
        if (0 == gameObject.length() || 0 == method.length())
        {
            return;
        }
        try
        {
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            sendMessage.invoke(null, gameObject, method, message);
        }
        catch (Exception ex)
        {
        }
    }

    public void WechatLogin()
    {
        // Sends an authorisation request through wxApi, which exists only after onCreate; the
        // scope asks for user info.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    public void logE(String tag, Object msg) {
    }

    public void showAgreeDialog() {
        // Runtime permissions exist only from API 23, and nothing is shown when READ_PHONE_STATE
        // is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        agreeDialogFragment = AgreeDialogFragment.newInstance("设备权限申请说明", "用于识别设备,进行信息推送和安全保障等功能使用");
        agreeDialogFragment.show(getSupportFragmentManager(), "agree");
        // The request follows one second after the dialog appears, and the dialog stays until
        // onRequestPermissionsResult dismisses it. The inner version check repeats the outer one
        // inside the lambda.
        mHandler.postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQ_CODE_READ_PHONE_STATE);
            }
        }, 1000);
    }

    public void showLocationDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Returns early only when both storage permissions are granted. If either is missing, the
        // dialog shows and both are requested.
        if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        agreeDialogFragment = AgreeDialogFragment.newInstance("存储权限使用说明", "用于存储游戏、风控相关数据");
        agreeDialogFragment.show(getSupportFragmentManager(), "agreeStorage");
        mHandler.postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQ_CODE_STORAGE);
            }
        }, 1000);
    }

    /**
     * Reports once for each entry in grantResults; any result other than PERMISSION_DENIED counts
     * as granted.
     */
    private void onPermissions(int[] grantResults, String permission) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                AdsManager.instance().onPermissionIsGranted(false, permission);
            } else {
                AdsManager.instance().onPermissionIsGranted(true, permission);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQ_CODE_READ_PHONE_STATE ||
                requestCode == PERMISSION_REQ_CODE_STORAGE) {
            // Pairs permissions[i] with grantResults[i] and passes each as a one-element array, so
            // each permission gets its own report. An interrupted request gives empty arrays:
            // nothing is reported, but the dialog is still dismissed.
            for (int i = 0; i < permissions.length; i++) {
                onPermissions(new int[]{grantResults[i]}, permissions[i]);
            }
            if (agreeDialogFragment != null) {
                agreeDialogFragment.dismiss();
            }
        }
    }
}
