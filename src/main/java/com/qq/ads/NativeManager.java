/*
 * Loads one native ad through the WindMill SDK and places it at a point given as fractions of the
 * screen size. loadNative inflates a wrapper layout, adds it to the activity content at the
 * top-left and passes the wrapper's inner FrameLayout to loadNativeAd. loadNativeAd requests the
 * ad, takes the first result, attaches interaction and media listeners and calls render. Each
 * event is forwarded to the state listener, AdsCallbackCenter and analytics. The render-success
 * callback fills the container and moves it, and hideNative empties and releases that container,
 * so a render that arrives after a hide does nothing.
 */
package com.qq.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qq.ads.utils.AdsUtils;
import com.qq.analytics.ThinkingManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.DensityUtil;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRequest;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeManager {
    private String mNativeId;//原生广告ID
    /**
     * The ad from the latest successful load, kept so that hideNative can destroy it.
     */
    private WMNativeAdData mWMNativeAdData;
    /**
     * The inner FrameLayout that receives the rendered ad. It is set to null by hideNative, which
     * turns later render callbacks into no-ops.
     */
    private FrameLayout mNativeContainer;  //原生广告容器
    /**
     * The inflated wrapper added to the activity, tracked so the next loadNative can remove it
     * instead of stacking a second copy.
     */
    private View mNativeLayout;  //loadNative 加入的广告布局
    private AdsManager.AdsStateChangeListener mAdsStateChangeListener;


    private static final class OmHolder {
        private static final NativeManager INSTANCE = new NativeManager();
    }

    public static NativeManager getInstance() {
        return NativeManager.OmHolder.INSTANCE;
    }

    /**
     * 初始化原生广告
     *
     * @param activity
     */
    public void init(Activity activity, AdsManager.AdsStateChangeListener listener) {
        // Must run before loading, because loadNative returns early when the id read from the
        // manifest here is empty.
        mNativeId = AdsUtils.readValueFromManifestString(activity, "tt_native_id");
        this.mAdsStateChangeListener = listener;
    }

    /**
     * 加载Native广告
     */
    public void loadNative(Activity activity, double x, double y) {
        // x and y are fractions of the real screen width and height, used as the container's
        // top-left position once rendering succeeds.
        if (TextUtils.isEmpty(mNativeId)) {
            log("native id 不能为空");
            return;
        }
        // Inflating and adding views must happen on the UI thread, so all of this, including
        // starting the load, is posted there.
        activity.runOnUiThread(() -> {
            // 加载广告布局
            View view = LayoutInflater.from(activity).inflate(R.layout.gromore_native_ad_express, null, true);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The wrapper sits at the top-left, so the setX/setY offsets applied after render are
            // measured from the screen's top-left corner.
            contentParams.gravity = Gravity.TOP | Gravity.START;
            FrameLayout nativeView = view.findViewById(R.id.tt_native_view);
            // Clears the previous ad and removes the previous wrapper before adding a new one, so
            // repeated calls leave only one native layout on screen.
            if (mNativeContainer != null) {
                mNativeContainer.removeAllViews();
            }
            if (mNativeLayout != null && mNativeLayout.getParent() != null) {
                ((ViewGroup) mNativeLayout.getParent()).removeView(mNativeLayout);
            }
            mNativeLayout = view;
            activity.addContentView(view, contentParams);
            loadNativeAd(activity, nativeView, x, y);
        });
    }

    public void loadNativeAd(Activity activity, ViewGroup layout, double x, double y) {

        try {
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "request", true, thinkingTaskParams("", "1"));
            // The cast requires layout to be a FrameLayout. Assigning it here also makes it the
            // target of the render callback below and of hideNative.
            mNativeContainer = (FrameLayout) layout;
            WMNativeAdRequest request = new WMNativeAdRequest(mNativeId, "test", 1, null);
            WMNativeAd nativeAd = new WMNativeAd(activity, request);
            nativeAd.loadAd(new WMNativeAd.NativeAdLoadListener() {
                @Override
                public void onError(WindMillError windMillError, String placementId) {
                    log("native 广告加载失败..msg = " + windMillError.toString());
                    String msg = windMillError.toString();
                    if (mAdsStateChangeListener != null) {
                        mAdsStateChangeListener.onAdsStateChange("NATIVE_FAILED", "");
                    }
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "NATIVE_FAILED");
                    ThinkingManager.instance().logTaskEventWithPage("ad", "content", "result", false, thinkingTaskParams(msg, "1"));
                }

                @Override
                public void onFeedAdLoad(String placementId) {
                    log("native 广告请求成功...onFeedAdLoad");
                    if (mAdsStateChangeListener != null) {
                        mAdsStateChangeListener.onAdsStateChange("NATIVE_LOADED", "");
                    }
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "NATIVE_LOADED");
                    ThinkingManager.instance().logTaskEventWithPage("ad", "content", "result", true, thinkingTaskParams("", "1"));
                    // Only the first ad in the list is used. If the list is null or empty,
                    // NATIVE_LOADED has still been reported but nothing is rendered.
                    List<WMNativeAdData> adData = nativeAd.getNativeADDataList();
                    if (adData != null && adData.size() > 0) {
                        mWMNativeAdData = adData.get(0);
                        // These listeners are attached before render() below, so the render and
                        // exposure callbacks are not missed.
                        mWMNativeAdData.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
                            @Override
                            public void onADExposed(AdInfo adInfo) {
                                if (mAdsStateChangeListener != null) {
                                    mAdsStateChangeListener.onAdsStateChange("NATIVE_OPEN", "");
                                }
                                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "NATIVE_OPEN");
                                ThinkingManager.instance().logTaskEventWithPage("ad", "content", "impression", false, thinkingTaskParams("", "1"));
                                log("native广告曝光");
                                try {
                                    String adUnitId = adInfo.getNetworkPlacementId();
                                    String adResId = adInfo.getPlacementId();
                                    int networkId = adInfo.getNetworkId();
                                    String networkName = "other";

                                    if (networkId == 9) {
                                        networkName = "sigmob";
                                    } else if (networkId == 16) {
                                        networkName = "gdt";
                                    } else if (networkId == 13) {
                                        networkName = "pangle";
                                    } else if (networkId == 19) {
                                        networkName = "ks";
                                    } else if (networkId == 21) {
                                        networkName = "baidu";
                                    } else if (networkId == 22) {
                                        networkName = "pangle";
                                        // For this network id, the unit id is replaced by
                                        // "adnNetworkRitId" from the options JSON. A missing key
                                        // throws, and the catch skips the revenue event.
                                        String net = adInfo.getNetWorkOptions();
                                        if (!TextUtils.isEmpty(net)) {
                                            JSONObject netJson = new JSONObject(net);
                                            adUnitId = netJson.getString("adnNetworkRitId");
                                        }
                                    }

                                    String ratesStr = adInfo.geteCPM();
                                    // The eCPM string is divided by 100 before CommonUtils.div,
                                    // then divided by 1000 for the revenue of one impression; for
                                    // example "2500" goes in as 25.0.
                                    double ecpmPrice = CommonUtils.div(BigDecimal.valueOf(Double.parseDouble(ratesStr)).doubleValue() / 100.0);
                                    double revenuePrice = ecpmPrice / 1000.0;
                                    String scene = adInfo.getScene();

                                    AdsManager.instance().ThinkingTaskEvent(networkName, adUnitId, "native", "native", adResId, revenuePrice, scene, ecpmPrice);
                                    log("banner广告价值 networkName = " + networkName + "adUnitId  = " + adUnitId + "ecpm = " + ecpmPrice + " revenue = " + revenuePrice);
                                } catch (Exception e) {
                                    log("native广告价值异常 msg = " + e.getMessage());
                                }
                            }

                            @Override
                            public void onADClicked(AdInfo adInfo) {
                                log("native 广告点击");
                                if (mAdsStateChangeListener != null) {
                                    mAdsStateChangeListener.onAdsStateChange("NATIVE_CLICK", "");
                                }
                                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "NATIVE_CLICK");
                                ThinkingManager.instance().logTaskEventWithPage("ad", "content", "adclick", false, thinkingTaskParams("", "1"));
                            }

                            @Override
                            public void onADRenderSuccess(AdInfo adInfo, View adView, float width, float height) {
                                log("native 广告渲染成功 width = " + width + "height = " + height);
                                // The render callback may arrive off the UI thread, so adding and
                                // moving the ad view is posted to it.
                                activity.runOnUiThread(() -> {
                                    // A null container means hideNative ran after this load
                                    // started, so the rendered view is dropped.
                                    if (mNativeContainer != null) {
                                        mNativeContainer.setVisibility(View.VISIBLE);
                                        // The container is emptied first so only the newly
                                        // rendered ad is shown.
                                        mNativeContainer.removeAllViews();
                                        mNativeContainer.addView(adView);
                                        int posX = 0;
                                        int posY = 0;
                                        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                                        Display display = windowManager.getDefaultDisplay();
                                        Point outPoint = new Point();

                                        // x、y 为屏幕宽高的比例
                                        try {
                                            // The real size includes system bars. For example,
                                            // 1080x2400 with x=0.5 and y=0.9 places the container
                                            // at (540, 2160).
                                            display.getRealSize(outPoint);
                                            posX = (int) (outPoint.x * x);
                                            posY = outPoint.y;
                                            posY = (int) (posY * y);

                                        } catch (Throwable th) {
                                            // If reading the real display size throws, the sizes
                                            // from DensityUtil are used with the same fractions
                                            // instead.
                                            posX = (int) (DensityUtil.getPhoneWidth(activity) * x);
                                            posY = (int) (DensityUtil.getPhoneHeight(activity) * y);
                                        }
                                        mNativeContainer.setX(posX);
                                        mNativeContainer.setY(posY);
                                    }
                                });
                            }

                            @Override
                            public void onADError(AdInfo adInfo, WindMillError windMillError) {
                                log("native" + "广告展示失败 msg = " + windMillError.toString());
                                if (mAdsStateChangeListener != null) {
                                    mAdsStateChangeListener.onAdsStateChange("NATIVE_PLAY_ERROR", "msg = " + adInfo.toString());
                                }
                                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "NATIVE_PLAY_ERROR");
                                // The error event carries the SDK error code and message along
                                // with the fixed ad type and tech fields.
                                JSONArray json = new JSONArray();
                                JSONObject json1 = new JSONObject();
                                try {
                                    json1.put("ad_type", "native");
                                    json1.put("tech", "1");
                                    json1.put("errorcode", windMillError.getErrorCode());
                                    json1.put("msg", windMillError.toString());
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                                json.put(json1);
                                ThinkingManager.instance().logTaskEventWithPage("ad", "content", "error", false, json.toString());
                            }

                        });
                        // The video callbacks here only write to the log and change no state.
                        mWMNativeAdData.setMediaListener(new WMNativeAdData.NativeADMediaListener() {

                            @Override
                            public void onVideoStart() {
                            }

                            @Override
                            public void onVideoResume() {

                            }

                            @Override
                            public void onVideoPause() {

                            }

                            @Override
                            public void onVideoLoad() {
                                log("native" + "广告加载成功");

                            }

                            @Override
                            public void onVideoError(WindMillError error) {

                                log("native" + "广告播放失败");

                            }

                            @Override
                            public void onVideoCompleted() {

                                log("native" + "广告完成播放");

                            }
                        });
                        // Starts rendering. The result arrives in onADRenderSuccess or onADError
                        // above.
                        mWMNativeAdData.render();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏Native广告
     */
    public void hideNative() {
        // Posted to the main looper because it touches views. The container is hidden, emptied and
        // set to null, so the next loadNative must supply a new one.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (mNativeContainer != null) {
                    mNativeContainer.setVisibility(View.INVISIBLE);
                    mNativeContainer.removeAllViews();
                    mNativeContainer = null;
                }
                if (mWMNativeAdData != null) {
                    // Releases the ad held from the last load. The field keeps the reference, and
                    // a later load overwrites it.
                    mWMNativeAdData.destroy();
                }
            } catch (Exception ex) {
            }
        });

    }

    /**
     * @param error errorcode
     */
    private String thinkingTaskParams(String error, String tech) {
        // Same shape as the banner version but tagged "native": a one-element JSON array, with
        // empty error or tech values left out.
        JSONArray json = new JSONArray();
        JSONObject json1 = new JSONObject();
        try {
            if (!TextUtils.isEmpty(error)) {
                json1.put("errorcode", error);
            }
            if (!TextUtils.isEmpty(tech)) {
                json1.put("tech", tech);
            }

            json1.put("ad_type", "native");
        } catch (Exception ex) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        json.put(json1);
        return json.toString();
    }

    private void log(Object msg) {
        Loggers.LogE(msg.toString());
    }
}
