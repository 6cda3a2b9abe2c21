/*
 * Manages one rewarded-video ad unit for the whole app through a single shared instance. init
 * reads the unit id, tip switch and volume from the manifest, then builds an RvInstance and gives
 * it the listener field; that instance's request, load, show, reward, click and close callbacks
 * drive the shared status code. showRewardVideo either plays a ready ad or turns the current
 * status into a numeric code, starting a new load for some states, and logs an analytics event
 * either way. Each callback forwards an event string to the state-change listener and
 * AdsCallbackCenter. A 30-second main-thread timeout posted on show marks the status as timed out
 * unless close or play failure removes it first.
 */
package com.qq.ads.rewarded;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.ads.AdsCallbackCenter;
import com.qq.ads.AdsManager;
import com.qq.ads.R;
import com.qq.ads.constant.AdLastStatus;
import com.qq.ads.utils.AdsUtils;
import com.qq.ads.utils.HandlerUtil;
import com.qq.analytics.ThinkingManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as activity lifecycle callbacks by init; only onActivityCreated does any work,
 * keeping the most recently created activity as the target for the tip overlay.
 */
public final class RvManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Null when the manifest gives no unit id; loads are then skipped and showRewardVideo always
     * falls through to the status switch.
     */
    private RvInstance mRvInstance1;
    private String mRwAdId1;
    /**
     * Read from the manifest; when true, every show callback adds the tip text and popup over the
     * tracked activity.
     */
    private boolean mTiSwitch;
    private WeakReference<Activity> mRefAct;
    // 1 未请求 2 请求中 3 已加载 4 加载失败 5 展示中 6 已关闭 7 超时
    private int mCurrentRvStatus = 1;
    /**
     * Stays LAST_DEFAULT until the first load result arrives; showRewardVideo uses it to tell a
     * first in-flight request (3110) from a later one (3113).
     */
    private AdLastStatus mAdLastRvStatus = AdLastStatus.LAST_DEFAULT;
    /**
     * Set true by init and never cleared here, so in manual-load mode status 1 yields 3102 rather
     * than 3103 once init has run.
     */
    private boolean mInitSigMobAdStates;
    private AdsManager.AdsStateChangeListener mAdsStateChangeListener;
    /**
     * Time in milliseconds of the last accepted show attempt, used to reject calls less than one
     * second apart.
     */
    private long lastShowTime = 0;
    /**
     * Main-looper handler created in init; the timeout is posted and removed through it, so show
     * callbacks need init to have run first.
     */
    private HandlerUtil.HandlerHolder mHandler;
    /**
     * At most one pending timeout is tracked; a new show removes the old one before posting
     * another.
     */
    private TimeoutRunnable mTimeoutRunnable;
    /**
     * Holds the scenes argument of the latest showRewardVideo call.
     */
    private String mScenes;
    /**
     * Whether the instance loads ads automatically; changes which code showRewardVideo returns for
     * statuses 1 and 6.
     */
    private boolean mAdAutoLoaded;

    /**
     * Lazy holder idiom: the class loader creates INSTANCE on first access to OmHolder, giving one
     * instance without explicit locking.
     */
    public static RvManager getInstance() {
        return OmHolder.INSTANCE;
    }

    private static final class OmHolder {
        private static final RvManager INSTANCE = new RvManager();
    }

    /**
     * Must run before the other methods: it creates the handler and, only when the manifest holds
     * a non-empty unit id, the RvInstance wired to listener. Lifecycle callbacks are registered on
     * every call, so calling init twice registers this instance twice.
     */
    public void init(Activity context, final AdsManager.AdsStateChangeListener adsStateChangeListener
            , String openId, final boolean adAutoLoaded) {
        context.getApplication().registerActivityLifecycleCallbacks(this);
        this.mAdsStateChangeListener = adsStateChangeListener;
        this.mAdAutoLoaded = adAutoLoaded;
        mInitSigMobAdStates = true;
        mHandler = new HandlerUtil.HandlerHolder(null, Looper.getMainLooper());
        mRwAdId1 = AdsUtils.readValueFromManifestString(context, "tt_rewardVideo_id1");
        mTiSwitch = AdsUtils.readValueFromManifestBoolean(context, "tt_tip_switch");
        float volumeValue = AdsUtils.readValueFromManifestFloat(context, "tt_volume_value");
        if (!TextUtils.isEmpty(mRwAdId1)) {
            mRvInstance1 = new RvInstance(mRwAdId1, adAutoLoaded, openId, volumeValue);
            mRvInstance1.setRvManagerListener(listener);
        }
    }


    /**
     * Does nothing when init found no unit id.
     */
    public void loadRewardVideo(Activity act) {
        if (mRvInstance1 != null) {
            mRvInstance1.loadRv(act);
        }
    }

    /**
     * 请求广告，并自动拉取广告
     */
    public int showRewardVideo(Activity context, String scenes) {
        // Returns 1 when a ready ad was shown; otherwise a code from the status switch, or 3199
        // when called within one second of the last accepted call. For example, a call 400 ms
        // after the previous accepted one returns 3199 and leaves lastShowTime unchanged, so the
        // next call is measured from the earlier accepted time.
        int code;
        mScenes = scenes;
        // Logs a trigger event on every call, throttled ones included.
        ThinkingManager.instance().logTaskEventWithPage("ad", "content", "trigger", true, thinkingTaskParams("", "1"));
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastShowTime < 1000) {
            code = 3199;
            log("请求频繁...3199");
        } else {
            lastShowTime = currentTimeMillis;

            // The ready check comes before the status switch, so a ready ad is shown whatever
            // mCurrentRvStatus says; this path returns early and skips the not-ready event logged
            // below.
            if (mRvInstance1 != null && mRvInstance1.hasRv(context)) {
                ThinkingManager.instance().logTaskEventWithPage("ad", "content", "ready", true, thinkingTaskParams("", ""));
                mRvInstance1.showRV(context);
                return 1;
            }

            // Maps the status (see the field's list) to a code; statuses 3, 4 and 7 also start a
            // new load so that a later call may succeed.
            switch (mCurrentRvStatus) {
                case 1:
                    // Status 1 is the value before any request callback; the code separates auto
                    // mode from manual mode, and in manual mode whether init has run.
                    if (mAdAutoLoaded) {
                        code = 3101;
                        log("自动模式下，聚合尚未初始化完成");
                    } else {
                        if (mInitSigMobAdStates) {
                            code = 3102;
                            log("非自动模式下，激励没有调用手动请求");
                        } else {
                            code = 3103;
                            log("非自动模式下，聚合尚未初始化完成");
                        }
                    }
                    break;

                case 2:
                    // LAST_DEFAULT means no load result has arrived yet since the process started.
                    if (mAdLastRvStatus == AdLastStatus.LAST_DEFAULT) {
                        code = 3110;
                        log("首次激励广告请求中");
                    } else {
                        code = 3113;
                    }
                    break;

                case 3:
                    // Status 3 means a load was reported but hasRv returned false, so a reload is
                    // requested.
                    loadRewardVideo(context);
                    log("聚合广告加载成功，实际isReady是false");
                    code = 3140;
                    break;

                case 4:
                    log("聚合广告刚加载失败，状态请求广告之前过早调用has接口");
                    loadRewardVideo(context);
                    code = 3150;
                    break;

                // Status 7 is set only by TimeoutRunnable, 30 seconds after a show that got no
                // close or play failure.
                case 7:
                    log("广告超时");
                    loadRewardVideo(context);
                    code = 3160;
                    break;

                case 5:
                    code = 3120;
                    log("激励广告正在播放中");
                    break;

                case 6:
                    // Status 6 follows a close; the code separates auto-load mode (3130) from
                    // manual mode (3131).
                    if (mAdAutoLoaded) {
                        code = 3130;
                        log("请求过于频繁，激励广告间隔小于延迟时间");
                    } else {
                        code = 3131;
                        log("非自动请求广告模式下，激励没有请求下一个广告");
                    }
                    break;

                default:
                    code = 3190;
                    break;

            }
        }
        // Reached only when no ad was shown: reports the chosen code as a not-ready event.
        JSONArray parentJsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("ad_type", "reward");
            object.put("tech", "1");
            object.put("code", code);
            parentJsonArray.put(object);
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "ready", false, parentJsonArray.toString());
        } catch (Exception e) {
            Loggers.LogE("ads", " msg 215 =====" + " " + e.getMessage());
        }
        return code;
    }

    /**
     * Builds a one-element JSON array string holding ad_type, plus errorcode and tech when each is
     * non-empty; for example ("", "1") gives [{"tech":"1","ad_type":"reward"}].
     */
    private String thinkingTaskParams(String errorCode, String tech) {
        JSONArray parentJsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errorCode)) {
                object.put("errorcode", errorCode);
            }
            if (!TextUtils.isEmpty(tech)) {
                object.put("tech", tech);
            }
            object.put("ad_type", "reward");
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        parentJsonArray.put(object);
        return parentJsonArray.toString();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Keeps only the latest created activity, held weakly so the overlay target does not keep
        // a finished activity alive.
        mRefAct = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Adds the tip banner layout to the decor view with 250 px of top padding; a null activity
     * (reference never set or already cleared) is skipped. The cast requires the decor view to be
     * a FrameLayout.
     */
    private void addText(Activity context) {
        if (context != null) {
            ViewGroup view = (FrameLayout) context.getWindow().getDecorView();
            View inflate = LayoutInflater.from(context).inflate(R.layout.top_text_reward, null);
            TextView text1 = inflate.findViewById(R.id.text1);
            SpannableStringBuilder builder = new SpannableStringBuilder("观看完整视频即可获得现金红包");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ffff00"));
            // Colors characters 10 to 13 of the 14-character message yellow, which are its last
            // four characters.
            builder.setSpan(redSpan, 10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            text1.setText(builder);
            inflate.setPadding(0, 250, 0, 0);
            view.addView(inflate);
        }
    }

    /**
     * Non-null only while the popup is on screen; the null check in showPopupWindow stops a second
     * popup from opening during those 2.5 seconds.
     */
    private PopupWindow mRewardPopupWindow;
    /**
     * Zero means the bundled default image is used in the popup.
     */
    private int mIvResId = 0;

    public void setDefaultImageView(int resId) {
        mIvResId = resId;
    }

    /**
     * Posts to the decor view so the popup is created on the view's thread after pending work; a
     * CountDownTimer then dismisses it after 2500 ms and clears the field so the next show can
     * open a new one.
     */
    private void showPopupWindow(Activity context) {
        if (context != null) {
            final View decorView = context.getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRewardPopupWindow == null) {
                        View inflate = LayoutInflater.from(context).inflate(R.layout.popupwindow_reward, null);
                        if (mIvResId != 0) {
                            ImageView ivVideo = inflate.findViewById(R.id.iv_video);
                            ivVideo.setImageResource(mIvResId);
                        } else {
                            ImageView ivVideo = inflate.findViewById(R.id.iv_video);
                            ivVideo.setImageResource(R.drawable.reward_ad_price_tip);
                        }
                        mRewardPopupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        mRewardPopupWindow.setClippingEnabled(false);
                        mRewardPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
                        mRewardPopupWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                        // Focusable and touchable are changed after showAtLocation, so update() is
                        // needed to apply them to the window already shown.
                        mRewardPopupWindow.setFocusable(true);
                        mRewardPopupWindow.setTouchable(false);
                        mRewardPopupWindow.update();

                        // Only onFinish does anything; the 1000 ms ticks are empty.
                        CountDownTimer countDownTimer = new CountDownTimer(2500, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (mRewardPopupWindow != null) {
                                    mRewardPopupWindow.dismiss();
                                    mRewardPopupWindow = null;
                                    cancel();
                                }
                            }
                        };
                        countDownTimer.start();

                    }
                }
            });
        }

    }

    /**
     * Callbacks from RvInstance; each one updates mCurrentRvStatus or the timeout and reports an
     * event string such as REWARD_LOADED to the state-change listener (when set) and to
     * AdsCallbackCenter.
     */
    RvManagerListener listener = new RvManagerListener() {

        @Override
        public void onRewardVideoRequest() {
            log("激励请求 onRewardVideoRequest");
            // Status 2 (requesting) is what showRewardVideo reports as 3110 or 3113.
            mCurrentRvStatus = 2;
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "request", true, thinkingTaskParams("", "1"));
        }

        @Override
        public void onRewardVideoLoaded(String placement) {
            log(placement + "激励加载成功...onRewardVideoLoaded");
            mCurrentRvStatus = 3;
            // Recording a last status here moves later in-flight requests from code 3110 to 3113.
            mAdLastRvStatus = AdLastStatus.LAST_LOADED;
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("REWARD_LOADED", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_LOADED");
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "result", true, thinkingTaskParams("", "1"));
        }

        @Override
        public void onRewardVideoLoadedFailed(String placement, int code, String msg) {
            log(placement + "激励加载失败..." + "code =" + code + " msg =" + msg);
            mCurrentRvStatus = 4;
            mAdLastRvStatus = AdLastStatus.LAST_NO_FILL;
            // For code 1 and msg "x" this gives "code:1msg:x".
            String errorCode = "code:" + code + "msg:" + msg;
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("REWARD_FAILED", errorCode);
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_FAILED");

            JSONArray parentJsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("ad_type", "reward");
                object.put("tech", "1");
                object.put("code", code);
                object.put("msg", msg);
                object.put("network_code", "");
                object.put("network_msg", "");
                object.put("duration", 0);
                parentJsonArray.put(object);
            } catch (Exception e) {
                Loggers.LogE("ads", " msg 215 =====" + " " + e.getMessage());
            }
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "result", false, parentJsonArray.toString());

        }

        @Override
        public void onRewardVideoShow(String placement, AdInfo adInfo) {
            log(placement + "激励展示成功..");
            // Status 5 makes showRewardVideo return 3120 while the ad plays.
            mCurrentRvStatus = 5;
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("REWARD_OPEN", "");
            }
            if (mTimeoutRunnable != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
            }
            // Restarts the 30-second timeout; unless close or play failure removes it, the status
            // becomes 7.
            mTimeoutRunnable = new TimeoutRunnable();
            mHandler.postDelayed(mTimeoutRunnable, 1000 * 30);
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_OPEN");
            JSONArray parentJsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            String adNetworkName;
            // Ids not listed here fall into "other"; 13 and 22 map to the same name.
            switch (adInfo.getNetworkId()) {
                case 13:
                case 22:
                    adNetworkName = "pangle";
                    break;
                case 19:
                    adNetworkName = "ks";
                    break;
                case 16:
                    adNetworkName = "gdt";
                    break;
                case 9:
                    adNetworkName = "sigmob";
                    break;
                case 21:
                    adNetworkName = "baidu";
                    break;
                default:
                    adNetworkName = "other";
            }
            try {
                object.put("network", adNetworkName);
                object.put("ad_type", "reward");
                object.put("tech", "1");
                object.put("isBid", adInfo.isHeaderBidding() ? "1" : "0");
                object.put("network_id", adInfo.getNetworkId());
                String ecpm = adInfo.geteCPM();
                // The eCPM string is divided by 100 before CommonUtils.div, so "1234" becomes
                // 12.34 before that call. A null or non-numeric eCPM throws into the catch, which
                // drops ecpm but keeps the fields already put.
                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(ecpm));
                double ecpmRmb = b.doubleValue() / 100.0;
                object.put("ecpm", CommonUtils.div(ecpmRmb));
            } catch (Exception e) {
                log("激励展示ecpm异常 msg = " + e.getMessage());
            }
            parentJsonArray.put(object);
            ThinkingManager.instance().logShowEventWithPage("ad", "content", "impression", parentJsonArray.toString());
            // The overlay uses the last created activity, which may differ from the activity
            // passed to showRewardVideo.
            if (mTiSwitch) {
                Activity activity = mRefAct != null ? mRefAct.get() : null;
                addText(activity);
                showPopupWindow(activity);
            }
        }

        @Override
        public void onRewardVideoPlayFailed(String placement, String msg) {
            log(placement + "激励show失败,移除超时任务..." + "msg = " + msg);
            // A failed play clears the timeout but leaves mCurrentRvStatus as it was.
            removeTimeout();
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("REWARD_PLAY_ERROR", msg);
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_PLAY_ERROR");
            JSONArray parentJsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("ad_type", "reward");
                object.put("tech", "1");
                object.put("again", "0");
                object.put("errorcode", "");
                object.put("msg", msg);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            parentJsonArray.put(object);
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "error", false, parentJsonArray.toString());

        }

        @Override
        public void onRewardVideoAdVerify(String placement, AdInfo adInfo, WMRewardInfo rewardInfo, String openId) {
            log("是否下发奖励: " + rewardInfo.isReward() + " info = " + adInfo.toString());
            // When the reward is granted, builds a payload with a signed transaction value;
            // otherwise reports REWARD_INTERRUPT with the eCPM and custom data.
            if (rewardInfo.isReward()) {
                JSONObject data = new JSONObject();
                try {
                    int errorCode = 0;
                    String unitId;
                    String adnName;
                    Map<String, Object> customData = rewardInfo.getCustomData();
                    unitId = adInfo.getNetworkPlacementId();
                    String errorMsg = "";
                    switch (adInfo.getNetworkId()) {
                        case 13:
                            adnName = "pangle";
                            break;
                        case 22:
                            // For id 22 the unit id is replaced by adnNetworkRitId from the
                            // network options JSON, and any errorCode in the custom data is used
                            // in the signature.
                            adnName = "pangle";
                            String options = adInfo.getNetWorkOptions();
                            if (!TextUtils.isEmpty(options)) {
                                JSONObject obj = new JSONObject(options);
                                unitId = obj.getString("adnNetworkRitId");
                            }
                            if (customData != null && customData.get("errorCode") != null) {
                                // The cast requires the stored value to be an Integer; any other
                                // type throws and is caught below.
                                errorCode = (int) customData.get("errorCode");
                                errorMsg = (String) customData.get("errorMsg");
                            }
                            break;
                        case 19:
                            adnName = "ks";
                            break;
                        case 16:
                            adnName = "gdt";
                            break;
                        case 9:
                            adnName = "sigmob";
                            break;
                        case 21:
                            adnName = "baidu";
                            break;
                        default:
                            adnName = "bid";
                    }
                    // The hashed value is errorCode, a colon, then openId; with no error and
                    // openId "u1" it hashes "0:u1".
                    String trans_id = errorCode + ":" + openId;
                    String sign = SHAUtil.getSHA256(trans_id);
                    // A network error is logged as a separate event, but the reward flow carries
                    // on.
                    if (errorCode != 0) {
                        onNetworkErrorCode(sign, errorCode, errorMsg);
                    }
                    //ecpm
                    String ecpm = adInfo.geteCPM();
                    BigDecimal b = BigDecimal.valueOf(Double.parseDouble(ecpm));
                    double ecpmRmb = CommonUtils.div(b.doubleValue() / 100.0);
                    Map<String, Object> options = adInfo.getOptions();
                    String token = "";
                    if (options.containsKey("token")) {
                        token = (String) options.get("token");
                    }
                    // Every data.put comes after all parsing steps, so an exception while parsing
                    // sends REWARD_COMPLETE with an empty JSON object.
                    data.put("sign", sign);
                    data.put("adUnitId", unitId);
                    data.put("ecpm", String.valueOf(ecpmRmb));
                    data.put("networkName", adnName);
                    data.put("token", token);
                    data.put("transId", rewardInfo.getTrans_id());
                } catch (Exception e) {
                    log("激励验证异常...getTrans_id 不存在" + e.getMessage());
                }

                // REWARD_COMPLETE is sent even when building data failed.
                log("激励验证成功..." + data.toString());
                ThinkingManager.instance().logTaskEventWithPage("ad", "content", "rewardcplete", true, thinkingTaskParams("", ""));
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("REWARD_COMPLETE", data.toString());
                }
                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_COMPLETE");
                // The payload goes out on a second channel, TransIdCallback, apart from the plain
                // event name.
                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.TransIdCallback.toString(), data.toString());
            } else {
                JSONObject data = new JSONObject();
                try {
                    String ecpm = adInfo.geteCPM();
                    BigDecimal b = BigDecimal.valueOf(Double.parseDouble(ecpm));
                    double ecpmRmb = CommonUtils.div(b.doubleValue() / 100.0);
                    data.put("data", rewardInfo.getCustomData().toString());
                    data.put("ecpm", String.valueOf(ecpmRmb));
                    data.put("transId", rewardInfo.getTrans_id());
                } catch (Exception e) {
                    Loggers.LogE("ads", " msg 215 =====" + " " + e.getMessage());
                }

                log("激励验证失败...." + data.toString());
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("REWARD_INTERRUPT", data.toString());
                }
                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_INTERRUPT");
                // The interrupt payload is passed as the errorcode field of the analytics params.
                ThinkingManager.instance().logTaskEventWithPage("ad", "content", "rewardcplete", false, thinkingTaskParams(data.toString(), "1"));
            }
        }

        @Override
        public void onRewardVideoClick(String placementId) {
            log(placementId + "激励点击..");
            ThinkingManager.instance().logClickEventWithPage("ad", "content", "adclick", thinkingTaskParams("", ""));
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("REWARD_CLICK", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_CLICK");
        }

        @Override
        public void onRewardVideoClose(String placementId) {
            log(placementId + "激励关闭.." + "移除超时任务，当前状态: AdLoadStatus.AD_CLOSE");
            // Removing the timeout before setting status 6 stops a pending timeout from later
            // overwriting the closed state with 7.
            removeTimeout();
            mCurrentRvStatus = 6;
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "adclose", true, thinkingTaskParams("", ""));
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("REWARD_CLOSE", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_CLOSE");
        }
    };

    /**
     * Called only when a granted reward carried a non-zero network error code.
     */
    private void onNetworkErrorCode(String sign, int errorCode, String errorMsg) {
        JSONArray parentJsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("adn_sign", sign);
            object.put("adn_code", errorCode);
            object.put("adn_msg", errorMsg);
        } catch (Exception e) {
            Loggers.LogE("ads", " msg 215 =====" + " " + e.getMessage());
        }
        parentJsonArray.put(object);
        ThinkingManager.instance().logThinkingDataEventArgs("ad_sign_error", parentJsonArray.toString());
    }

    /**
     * Calls toString on its argument, so a null argument throws.
     */
    private void log(Object object) {
        Loggers.LogE(object.toString());
    }

    /**
     * Runs on the main looper 30 s after a show; setting status 7 makes the next showRewardVideo
     * reload and return 3160.
     */
    private class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            log("TimeoutRunnable 30秒超时结束..当前状态： AdLoadStatus.AD_TIMEOUT");
            mCurrentRvStatus = 7;
        }
    }

    /**
     * Skips removal when there is no handler or no pending timeout; the field is cleared either
     * way so the next show starts with no tracked timeout.
     */
    protected void removeTimeout() {
        if (mHandler != null && mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        mTimeoutRunnable = null;
    }
}
