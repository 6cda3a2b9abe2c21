/*
 * Boots the ad mediation layer and forwards app calls to per-format managers. initAds first asks a
 * remote config service whether to limit this install. The callback is hopped onto the main thread
 * by initAdConfig, which then runs onInitAdsEvent. Any request, HTTP or parse failure counts as
 * "not limited". onInitAdsEvent runs device checks, configures the WindMillAd SDK with the stored
 * network app IDs, then initializes the banner, splash, native, interstitial and reward managers.
 * Impression data is later reported to analytics, to the listener and to AdsCallbackCenter.
 * setADNAppId and setSegmentConfig must run before initialization reaches the main thread, because
 * their fields are read only there.
 */
package com.qq.ads;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.czhj.sdk.common.ClientMetadata;
import com.qq.ads.interstitialad.IsManager;
import com.qq.ads.rewarded.RvManager;
import com.qq.ads.utils.AdsUtils;
import com.qq.ads.utils.HttpConfigManager;
import com.qq.ads.utils.LifetimeRevenueUtil;
import com.qq.analytics.ThinkingManager;
import com.qq.attribution.AttributionUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;
import com.sdk.monkey.MonkeySdk;
import com.windmill.sdk.WMAdnInitConfig;
import com.windmill.sdk.WMNetworkConfig;
import com.windmill.sdk.WindMillAd;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Most state is filled during initialization, so impression reporting
 * relies on initAds having completed first.
 */
public class AdsManager {

    /**
     * Created lazily by instance(); there is no locking, so first access is expected from a single
     * thread.
     */
    private static AdsManager instance;
    /**
     * Set once by the first initAdConfig run so the INIT_ADS event fires only once, even if
     * initAds is called again.
     */
    private boolean mIsInitAds;
    /**
     * Defaults to true, so the one-argument initAds preloads interstitial and reward ads unless an
     * earlier two-argument call turned it off.
     */
    private boolean mAdAutoLoaded = true;
    /**
     * Null until initAdConfig runs; ThinkingTaskEvent uses it to accumulate lifetime revenue.
     */
    private LifetimeRevenueUtil mLifetimeRevenueUtil;
    public AdsStateChangeListener mAdsStateChangeListener;
    private double starInitAdsTime;

    /**
     * Held weakly so that keeping it on this singleton does not keep a finished Activity alive;
     * showBanner and initAdConfig replace it.
     */
    public WeakReference<Activity> mRefAct;

    /**
     * Read from the manifest during initAdConfig; in debug, SDK logging is turned on and the
     * segment pair is sent instead of the device status flag.
     */
    public boolean mDebug;
    /**
     * Overwritten from AttributionUtils storage in initAdConfig, so a value set by setWXOpenId
     * survives only if it was saved there.
     */
    public String mWXOpenId;
    private String mTouTAppId;
    private String mGdtAppId;

    private String mKsAppId;
    private String mBaiduAppId;

    //抽样用户标识
    private String mSegmentKey;
    /**
     * Used only when mSegmentKey is non-empty and mDebug is true.
     */
    private String mSegmentValue;

    /**
     * Must be set before initialization for the sub-managers to receive it, since it is handed to
     * them during onInitAdsEvent.
     */
    void setAdsStateChangeListener(AdsStateChangeListener listener){
        mAdsStateChangeListener = listener;
    }

    public static AdsManager instance() {
        if (instance == null) {
            instance = new AdsManager();
        }

        return instance;
    }

    /**
     * Stores the auto-load choice before delegating, so onInitAdsEvent sees it when it later runs
     * on the main thread.
     */
    public void initAds(Activity act, boolean adAutoLoaded){
        this.mAdAutoLoaded = adAutoLoaded;
        initAds(act);
    }

    /**
     * 设置 WXOpenId
     * @param openId
     */
    public void setWXOpenId(String openId){
        mWXOpenId = openId;
        log("首次登录存入 openId = " + openId);
        // Empty or null IDs are kept in memory but not persisted, so the next initAdConfig reads
        // back the previously saved value.
        if(!TextUtils.isEmpty(openId)){
            AttributionUtils.saveWXOpenIdData(openId);
        }
    }

    /**
     * 初始化广告id
     * @param toutId
     * @param gdtId
     */
    public void setADNAppId(String toutId,String gdtId,String ksAppId,String baiduAppId){
        // Stored only; they are passed to the SDK as network init configs when onInitAdsEvent
        // runs, so they must be set before that point.
        mTouTAppId = toutId;
        mGdtAppId  = gdtId;
        mKsAppId = ksAppId;
        mBaiduAppId = baiduAppId;
    }


    /**
     * 申请 READ_PHONE_STATE、存储、定位 权限
     * @param act
     */
    public void requestAdPermission(Activity act){
        if(act == null) return;

        // Below Android 6.0 these permissions are granted at install time and requestPermissions
        // does not exist, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        boolean readPhoneAuth = ClientMetadata.isPermissionGranted(act, Manifest.permission.READ_PHONE_STATE);
        boolean writeFileAuth = ClientMetadata.isPermissionGranted(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean gpsAuth = ClientMetadata.isPermissionGranted(act, Manifest.permission.ACCESS_FINE_LOCATION);

        // If any one of the three is missing, all three are requested again; the result arrives in
        // the Activity's onRequestPermissionsResult with request code 2023.
        if(readPhoneAuth && writeFileAuth && gpsAuth ){
            return;
        }else{
            act.requestPermissions(new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 2023);//重新请求权限，获取设备信息
            return;
        }
    }

    /**
     * 上报权限申请结果
     * @param status
     * @param result
     */
    public void onPermissionIsGranted(boolean status,String result){
        JSONArray saveData = new JSONArray();
        JSONObject itemOfSaveData = new JSONObject();
        try{
            // The status is sent as "1" or "0" inside a one-element JSON array. A put failure is
            // ignored, so the event may carry a partial object.
            itemOfSaveData.put("status",status?"1":"0");
            itemOfSaveData.put("result", result);
        }catch (Exception e){ }
        saveData.put(itemOfSaveData);
        ThinkingManager.instance().logThinkingDataEventArgs("permission_result", saveData.toString());
    }

    /**
     * The config request is started from a background thread. Every outcome reaches initAdConfig
     * exactly once, with isLimit true only for a 6000 code, status true and levelValue "1".
     */
    public  void initAds(final Activity act){

        // A fresh single-thread executor per call; shutdown at the end lets its thread exit once
        // the submitted task finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    LinkedHashMap<String,String> params = new LinkedHashMap<>();
                    params.put("pv", ToolsUtil.getPackageName());
                    // enqueue is asynchronous, so run() returns at once and both callbacks fire
                    // later on an OkHttp thread, not the main thread.
                    Call call = HttpConfigManager.getSingleInstance().getApi(params);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Network failure falls back to unlimited initialization rather than
                            // leaving ads uninitialized.
                            initAdConfig(act,false);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.isSuccessful() && response.body() != null){
                                try{
                                    String responseBody = response.body().string();
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    int code = jsonObject.getInt("code");
                                    // Any other code, a missing key or a JSON error falls through
                                    // to initAdConfig(act, false).
                                    if(code == 6000){
                                        Loggers.LogE(" ad config 请求成功...response === "+responseBody);
                                        JSONObject object = jsonObject.getJSONObject("records");
                                        boolean status = object.getBoolean("status");
                                        if(status){
                                            String levelValue = object.getString("levelValue");
                                            // Example: records {"status":true,"levelValue":"1"}
                                            // gives isLimit true; "0" or any other string gives
                                            // false.
                                            initAdConfig(act,levelValue.equals("1") ? true : false);
                                        }else{
                                            initAdConfig(act,false);
                                        }

                                    }else{
                                        initAdConfig(act,false);
                                    }
                                }catch (Exception e){
                                    initAdConfig(act,false);
                                }

                            }else{
                                // The body is closed on unsuccessful responses so the connection
                                // is released; successful bodies are consumed by string().
                                if(response.body() != null)response.close();
                                initAdConfig(act,false);
                            }
                        }
                    });
                }catch (Exception e){
                    initAdConfig(act,false);
                }

            }
        });
        // Accepts no new tasks but does not cancel the queued one.
        executor.shutdown();

    }

    private void initAdConfig(Activity act,boolean isLimit){
        // Posted to the main looper because callers include OkHttp callback threads and the SDK
        // and manager init run from here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The stored open ID replaces whatever setWXOpenId put in memory, and is what
                // RvManager receives later.
                mWXOpenId = AttributionUtils.getWXOpenIdData();
                mRefAct = new WeakReference<Activity>(act);
                mLifetimeRevenueUtil = new LifetimeRevenueUtil();

                // Reads the DEBUG_MODEL manifest flag each time, so a repeated init re-reads it.
                mDebug = FileUtils.readValueFromManifestForBool(act, "DEBUG_MODEL");
                log("当前模式="+( mDebug ? "测试模式" : "发布模式" )+isLimit+"OpenId = "+mWXOpenId+" GdtAppId = "+mGdtAppId+" TouTAppId = "+mTouTAppId+" KsAppId = "+ mKsAppId +" BaiduAppId = "+mBaiduAppId);
                starInitAdsTime = System.currentTimeMillis();
                // Only the first run sends INIT_ADS; later runs still repeat the whole SDK and
                // manager setup below.
                if(!mIsInitAds){
                    mIsInitAds = true;
                    ThinkingManager.instance().logThinkingDataEventArgs("INIT_ADS", "");
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_ADS");
                }

                ThinkingManager.instance().logTaskEventWithPage("ad", "content", "adstart", true, null);
                onInitAdsEvent(act,isLimit);
            }
        });
    }

    private void onInitAdsEvent(Activity act,boolean isLimit) {
        // Without tt_app_id in the manifest the method returns here, so no adresult or
        // INIT_SUCCEED event is sent.
        String appId = AdsUtils.readValueFromManifestInt(act, "tt_app_id");
        if(TextUtils.isEmpty(appId)){
            log("app_id 不能为空....");
            return;
        }

        String msg = "";
        // Device checks run before the branch, so their user properties are recorded even when ads
        // are skipped.
        boolean adbStatus = initMonkey(act);
        // Ads are skipped only when the server limited this install and the device check also
        // flagged it; either condition alone still initializes.
        if(isLimit && adbStatus ){
            msg = "广告尚未初始化";
            Loggers.LogE("ads","广告尚未初始化");
        }else{
            Loggers.LogE("ads","初始化广告...");
            WindMillAd windMillAd = WindMillAd.sharedAds();
            // 16: 广点通, 13: 穿山甲, 19: 快手, 21: 百度
            WMNetworkConfig.Builder builder = new WMNetworkConfig.Builder()
                        .addInitConfig(new WMAdnInitConfig(16 , mGdtAppId  ))
                        .addInitConfig(new WMAdnInitConfig(13,  mTouTAppId ))
                        .addInitConfig(new WMAdnInitConfig(19,  mKsAppId))
                        .addInitConfig(new WMAdnInitConfig(21,  mBaiduAppId));
            Map<String, String> customMap = new HashMap<>();
            // In debug the segment pair is sent only when a key was configured; in release the
            // flag below is sent only for flagged devices.
            if (mDebug) {

                windMillAd.setDebugEnable(true);
                if(!TextUtils.isEmpty(mSegmentKey)){
                    customMap.put(mSegmentKey, mSegmentValue);
                    windMillAd.initCustomMap(customMap);
                }

            } else {
                // Reaching here with adbStatus true means isLimit was false, so the flagged device
                // still gets ads but is tagged with status "1".
                if(adbStatus){
                    customMap.put("status", "1");
                    windMillAd.initCustomMap(customMap);
                }

            }
            // The network config and custom map must be set before startWithAppId, which starts
            // the SDK with the manifest app ID.
            windMillAd.setInitNetworkConfig(builder.build());
            windMillAd.startWithAppId(act, appId);


            // Each manager receives the listener as it is now; a listener set afterwards is not
            // passed on by this call.
            BannerManager.getInstance().init(act,mAdsStateChangeListener);
            SplashManager.getInstance().init(act,mAdsStateChangeListener);
            NativeManager.getInstance().init(act,mAdsStateChangeListener);
            IsManager.getInstance().init(act,mAdsStateChangeListener,mAdAutoLoaded);
            RvManager.getInstance().init(act,mAdsStateChangeListener,mWXOpenId,mAdAutoLoaded);
            
            // With auto-load on, interstitial and reward ads are requested right after their
            // managers are initialized.
            if(mAdAutoLoaded){
                loadInterstitial(act);
                loadRewardVideo(act);
            }
        }

        try {
            // A non-empty msg means the skipped branch was taken, so adresult is logged as failed
            // with that message.
            if(!TextUtils.isEmpty(msg)){
                JSONArray adData = new JSONArray();
                JSONObject adItem = new JSONObject();
                adItem.put("msg",msg);
                adData.put(adItem);
                ThinkingManager.instance().logTaskEventWithPage("ad", "content", "adresult", false, adData.toString());
            }else {
                ThinkingManager.instance().logTaskEventWithPage("ad", "content", "adresult", true, "");
            }
            //ad event
            ThinkingManager.instance().logThinkingDataEventArgs("INIT_SUCCEED","");
            // INIT_SUCCEED is sent to analytics, AdsCallbackCenter and the listener after both
            // branches, including the skipped one.
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_SUCCEED");
            if(mAdsStateChangeListener != null){
                mAdsStateChangeListener.onAdsStateChange("INIT_SUCCEED","");
            }
        }catch (Exception e){
            Loggers.LogE("ads"," msg 789 ===== "+e.getMessage());
        }
    }


    /**
     * 初始化广告失败回调
     * @param msg
     */
    private void onInitFail(String msg){
        // Reports failure to the listener and logs adresult as failed, with the message under
        // errorcode.
        if(mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("INIT_FAIL",msg);
        }
        //ad event
        JSONObject adItem = new JSONObject();
        // A put failure is ignored and the event is still sent, with an empty object.
        try {
            adItem.put("errorcode", msg);
        } catch (JSONException e) {
        }
        ThinkingManager.instance().logTaskEventWithPage("ad", "content", "adresult", false, adItem.toString());
    }


    /**
     * 显示/刷新 Banner
     * @param act
     * @param isTop
     */
    public void showBanner(Activity act, boolean isTop){
        // Refreshes the weak Activity reference before delegating; the top or bottom placement is
        // decided by BannerManager.
        mRefAct = new WeakReference<Activity>(act);
        BannerManager.getInstance().showBanner(act, isTop);
    }

    /**
     * 显示/刷新 Banner
     * @param act
     * @param adContainer
     */
    public void showBanner(Activity act, ViewGroup adContainer){
        mRefAct = new WeakReference<Activity>(act);
        BannerManager.getInstance().showBanner(act, adContainer);
    }

    /**
     * 隐藏banner广告
     */
    public void hideBanner(){
        BannerManager.getInstance().hideBanner();
    }


    /**
     * 加载开屏
     * @param act
     */
    public void loadSplash(Activity act, boolean addPadding){
        // addPadding is passed straight to SplashManager, which decides the layout.
        SplashManager.getInstance().loadSplash(act,addPadding);
    }


    /**
     * 加载开屏
     * @param act
     * @param adContainer
     */
    public void loadSplash(Activity act,ViewGroup adContainer ){
        SplashManager.getInstance().loadSplash(act,adContainer);
    }

    /**
     * 显示开屏
     * @param act
     */
    public void showSplash(Activity act){
        SplashManager.getInstance().showSplash();
    }


    /**
     * 加载并显示原生
     * @param act
     * @param x
     * @param y
     */
    public void loadNativeAd(Activity act, double x, double y){
        NativeManager.getInstance().loadNative( act,  x,  y);
    }

    /**
     * 加载并显示原生
     * @param act
     * @param adContainer
     * @param x
     * @param y
     */
    public void loadNativeAd(Activity act, ViewGroup adContainer,double x, double y){
        NativeManager.getInstance().loadNativeAd( act, adContainer,  x,  y);
    }


    /**
     * 隐藏原生广告
     */
    public void hideNative(){
        NativeManager.getInstance().hideNative();
    }


    /**
     * 加载插屏
     * @param act
     */
    public void loadInterstitial(Activity act){
        IsManager.getInstance().loadInterstitial(act);
    }

    /**
     * 显示插屏广告
     * @param act
     * @param scenes
     * @return
     */
    public int showInterstitial(Activity act, String scenes){
        // The int result comes straight from IsManager; its meaning is defined there.
        return IsManager.getInstance().showInterstitial(act, scenes);
    }

    /**
     * 加载视频
     * @param act
     */
    public void loadRewardVideo(Activity act){
        RvManager.getInstance().loadRewardVideo(act);
    }

    /**
     * 显示视频
     * @param act
     * @param scenes
     * @return
     */
    public  int showRewardVideo(Activity act, String scenes){
        // The int result comes straight from RvManager, as with showInterstitial.
        return RvManager.getInstance().showRewardVideo(act, scenes);
    }
    /**
     * 播放广告成功后之参
     */
    public void ThinkingTaskEvent(String networkName, String instanceId, String aggregatedId, String adType, String placementId, double revenue, String scenes,double ecpm){
        // Builds one impression record, adds it to lifetime revenue, logs it as imuserdata and
        // forwards a shorter form to sendUnityAdImpressionData.
        JSONArray adData = new JSONArray();
        JSONObject adItem = new JSONObject();
        try {
            adItem.put("ad_network_name",networkName );
            adItem.put("instance_id", instanceId );
            adItem.put("instance_name", "");
            adItem.put("ad_type", adType);
            adItem.put("placement_id", placementId);

            adItem.put("revenue",revenue);
            // Only reward impressions carry the scene string, under the key token. A null adType
            // throws here and the whole report is skipped by the catch.
            if(adType.equals("reward") ){
                adItem.put("token", scenes);
            }
            adItem.put("ecpm", ecpm);
            adItem.put("tech", "1");
            // addRevenue is fed each impression's revenue, so its result is a running total.
            // Before initAdConfig has run the field is null, and the exception is caught and only
            // logged.
            adItem.put("lifetimevalue", mLifetimeRevenueUtil.addRevenue(revenue));
            adData.put(adItem);
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "imuserdata", true, adData.toString());

            // ecpm is converted to a string for this record, unlike the numeric value in the
            // analytics item.
            sendUnityAdImpressionData( aggregatedId, adType,  networkName,  instanceId, String.valueOf(ecpm),scenes);
            log(" ThinkingTaskEvent  ad  data = " + adData.toString());
        }catch (Exception e){
            log(" ThinkingTaskEvent Exception = " + e.getMessage() );
        }

    }




    /**
     * 发送给 unity  成功回调
     * @param adType
     */
    public void sendUnityAdImpressionData(String aggregatedId,String adType, String networkName, String instanceId,String ecpm,String scenes){
        JSONObject adItem = new JSONObject();
        try {
            adItem.put("adtype", adType );
            adItem.put("aggregatedId", aggregatedId );
            adItem.put("networkName",networkName);
            adItem.put("instanceID", instanceId );
            adItem.put("ecpm", ecpm );
            // The scenes key is left out entirely for null or empty scenes instead of being sent
            // blank.
            if(!TextUtils.isEmpty(scenes)){
                adItem.put("scenes", scenes );
            }
            // The same JSON string goes to the listener as LTV_IMPRESSION_DATA and to
            // AdsCallbackCenter as ImpressionCallback.
            if(mAdsStateChangeListener != null){
                mAdsStateChangeListener.onAdsStateChange("LTV_IMPRESSION_DATA",adItem.toString());
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.ImpressionCallback.toString(), adItem.toString());
            log(" sendUnityAdImpressionData  ad  data = " + adItem.toString());
        }catch (Exception e){
            log(" sendUnityAdImpressionData Exception = " + e.getMessage() );
        }

    }

    private void log(Object msg){
        // Passing null throws a NullPointerException, because toString is called on msg.
        Loggers.LogE(msg.toString());
    }

    protected void onDestroy(Activity act) {
    }

    /**
     * Takes effect only if set before onInitAdsEvent runs, and only in debug mode with a non-empty
     * key.
     */
    public void setSegmentConfig(String key,String value){
        mSegmentKey = key;
        mSegmentValue = value;
    }

    private boolean initMonkey(Activity act) {
        // The SDK is initialized before any check is queried.
        MonkeySdk.getInstance().MonkeyInitSdk(act);
        boolean adb = MonkeySdk.getInstance().MonkeyAdb();
        String adbStatus =  adb ? "1" : "0";
        boolean hooked = MonkeySdk.getInstance().MonkeyHookDetectionCheck();
        String hookStatus = hooked ? "1" : "0";
        boolean rooted = MonkeySdk.getInstance().MonkeyRooted();
        String rootStatus = rooted ? "1" : "0";
        boolean emulator = MonkeySdk.getInstance().MonkeyEmulator();
        String emulatorStatus = emulator ? "1" : "0";

        // All four results are sent as "1"/"0" user properties, whatever the return value.
        ThinkingManager.instance().setCheatUserProperty(adbStatus,hookStatus,rootStatus,emulatorStatus);
        log("当前用户...adbStatus ="+adbStatus+"hookStatus ="+hookStatus+"rootStatus = "+rootStatus+"emulatorStatus = "+emulatorStatus);
        // Only ADB and emulator results decide the return value; hook and root results are only
        // reported. Example: rooted but not emulated with ADB off returns false.
        return adbStatus.equals("1") || emulatorStatus.equals("1");
    }

    /**
     * Receives events such as INIT_SUCCEED, INIT_FAIL and LTV_IMPRESSION_DATA with a message or
     * JSON string; the sub-managers may send more.
     */
    public interface AdsStateChangeListener{
        void onAdsStateChange(String event,String msg);
    }
}
