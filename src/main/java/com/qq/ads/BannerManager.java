/*
 * Shows a single banner ad from the WindMill SDK in a white container and reports each stage to
 * listeners and analytics. showBanner(Activity, boolean) creates or reuses the container, and in
 * Unity mode attaches it to the activity's content at the top or bottom. It then calls
 * showBanner(Activity, ViewGroup), which creates or reuses the banner view and starts a load on
 * the main thread. The mIsLoadAd flag blocks a new show while one is in progress, and load
 * failures schedule delayed retries, up to 10 in a row. hideBanner clears the container and
 * destroys the view, so the next show builds a new one.
 */
package com.qq.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.ads.utils.AdsUtils;
import com.qq.analytics.ThinkingManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerManager {
    private String mBannerId; //banner广告id
    private WMBannerView mBannerView;
    /**
     * Held weakly so the singleton does not keep a finished activity alive; retries read it
     * through get().
     */
    private WeakReference<Activity> mRefAct;
    private boolean mIsUnityProject = true;//是否为unity项目
    private boolean mIsTop;// banner广告置顶
    /**
     * Gate for showBanner(Activity, boolean): true means a new show may start. It is set back to
     * true on load error, on close, on hideBanner and when attaching the loaded view fails, but
     * not on load success.
     */
    private AtomicBoolean mIsLoadAd = new AtomicBoolean(true);
    private ViewGroup bannerContainer; //广告容器
    private AdsManager.AdsStateChangeListener mAdsStateChangeListener;
    /**
     * Counts consecutive delayed retries. It is reset to 0 by each showBanner(Activity, boolean)
     * call and on load success, and it is capped at 10 by onTimeLoadBanner.
     */
    private int mCurrentRequestCount;// 当前加载次数

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches OmHolder, and JVM class
     * initialisation makes that lazy and happen once.
     */
    private static final class OmHolder {
        private static final BannerManager INSTANCE = new BannerManager();
    }

    public static BannerManager getInstance() {
        return BannerManager.OmHolder.INSTANCE;
    }

    public void setIsUnityProject(boolean isUnityProject) {
        this.mIsUnityProject = isUnityProject;
    }

    /**
     * Must run before any show, because showBanner returns early when the banner id read from the
     * manifest here is empty.
     */
    public void init(Activity activity, AdsManager.AdsStateChangeListener listener) {
        mRefAct = new WeakReference<>(activity);
        mBannerId = AdsUtils.readValueFromManifestString(activity, "tt_banner_id");
        this.mAdsStateChangeListener = listener;
    }

    /**
     * Retry path taken after a load error: it waits 7 seconds, tears down the current banner and
     * shows again at the last top/bottom position.
     */
    void onTimeLoadBanner() {
        log("延迟7秒加载banner广告中...");
        // Stops once 10 retries have run since the last success or explicit show, so the retries
        // are count 0 through 9 and the eleventh error does nothing.
        if (mCurrentRequestCount >= 10) return;
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the SDK callback thread here.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count is saved first because showBanner below resets mCurrentRequestCount to
                // 0; writing requestCount back afterwards keeps the retry total growing, for
                // example 3 becomes 4 instead of 0.
                int requestCount = mCurrentRequestCount + 1;
                hideBanner();
                showBanner(mRefAct.get(), mIsTop);
                mCurrentRequestCount = requestCount;
            }
        }, 7 * 1000);
    }

    /**
     * 展示banner广告
     * isTop: true代表顶部 false代表底部
     */
    protected void showBanner(Activity activity, boolean isTop) {
        // A direct call to show starts a fresh retry budget.
        mCurrentRequestCount = 0;
        mIsTop = isTop;
        mRefAct = new WeakReference<>(activity);
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        // Returns without doing anything while a previous show has not been released by an error,
        // close or hideBanner.
        if (!mIsLoadAd.get()) return;
        mIsLoadAd.set(false);
        // 自定义Container
        if (bannerContainer == null) {
            // The container is built once and reused across shows, with full width and only as
            // tall as the banner.
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            bannerContainer = new FrameLayout(activity);
            bannerContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            bannerContainer.setLayoutParams(containerParams);
        }
        activity.runOnUiThread(() -> {
            // Only Unity projects get the container attached to the activity window here;
            // otherwise it is only created and handed on.
            if (mIsUnityProject) {
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                //mIsTop:true代表顶部 false代表底部
                if (mIsTop) {
                    contentParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; // 顶部展示
                } else {
                    contentParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;// 底部展示
                }

                // A view that already has a parent cannot be added again, so the container is
                // first detached from where a previous show put it.
                if (bannerContainer.getParent() != null) {
                    ViewGroup view = (ViewGroup) bannerContainer.getParent();
                    view.removeView(bannerContainer);
                }
                activity.addContentView(bannerContainer, contentParams);
            }
            // Calls the ViewGroup overload, which stores this container and loads the ad into it.
            showBanner(activity, bannerContainer);
        });
    }

    /**
     * Can also be called directly with a caller-supplied container, which then replaces
     * bannerContainer for later attach, hide and retry steps.
     */
    protected void showBanner(Activity activity, ViewGroup viewGroup) {
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        this.bannerContainer = viewGroup;
        // Posted to the main looper so that the view is created and loaded on the UI thread
        // whatever thread called in.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An existing view already has its listener, so it only needs a new load request.
                // hideBanner sets the field to null, so after a hide the branch below builds a new
                // view.
                if (null != mBannerView) {
                    mBannerView.loadAd(new WMBannerAdRequest(mBannerId, null, null));
                    return;
                }
                mBannerView = new WMBannerView(activity);
                mBannerView.setAdListener(new WMBannerAdListener() {
                    @Override
                    public void onAdLoadSuccess(String placementId) {
                        log("banner加载成功...");
                        // A success ends the failure streak, so later errors get a full 10 retries
                        // again.
                        mCurrentRequestCount = 0;
                        ThinkingManager.instance().logTaskEventWithPage("ad", "content", "result", true, thinkingTaskParams("", "1"));
                        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "BANNER_LOADED");
                        if (mAdsStateChangeListener != null) {
                            mAdsStateChangeListener.onAdsStateChange("BANNER_LOADED", "");
                        }
                        try {
                            // The banner view may still sit in another container from a previous
                            // show, so it is detached first to avoid an error when it is added
                            // again.
                            if (mBannerView.getParent() != null) {
                                ViewGroup view = (ViewGroup) mBannerView.getParent();
                                view.removeView(mBannerView);
                            }
                            if (bannerContainer != null) {
                                bannerContainer.removeAllViews();
                                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                contentParams.gravity = Gravity.CENTER_HORIZONTAL;//水平居中
                                mBannerView.setLayoutParams(contentParams);
                                mBannerView.setBackgroundColor(Color.parseColor("#ffffff"));
                                bannerContainer.addView(mBannerView);
                            }
                        } catch (Exception e) {
                            // If attaching fails, the gate is reopened so a later showBanner can
                            // try again.
                            mIsLoadAd.set(true);
                            log("banner" + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onAdLoadError(WindMillError windMillError, String placementId) {
                        String msg = "msg =" + windMillError.toString();
                        log("banner加载失败...msg = " + msg);
                        // The gate must be reopened before onTimeLoadBanner, because its delayed
                        // showBanner would otherwise return at the mIsLoadAd check.
                        mIsLoadAd.set(true);
                        onTimeLoadBanner();
                        ThinkingManager.instance().logTaskEventWithPage("ad", "content", "result", false, thinkingTaskParams(msg, "1"));
                        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "BANNER_FAILED");
                        if (mAdsStateChangeListener != null) {
                            mAdsStateChangeListener.onAdsStateChange("BANNER_FAILED", msg);
                        }
                    }

                    @Override
                    public void onAdShown(AdInfo adInfo) {
                        ThinkingManager.instance().logShowEventWithPage("ad", "content", "impression", thinkingTaskParams("", ""));
                        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "BANNER_IMPRESSION");
                        if (mAdsStateChangeListener != null) {
                            mAdsStateChangeListener.onAdsStateChange("BANNER_IMPRESSION", "");
                        }
                        log("banner 广告展示...");
                        try {
                            // By default the reported unit id is the network's placement id and
                            // the name is "other". Known network ids replace the name below.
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
                                // "adnNetworkRitId" from the options JSON. If that key is missing,
                                // getString throws and the catch skips the revenue event.
                                String net = adInfo.getNetWorkOptions();
                                if (!TextUtils.isEmpty(net)) {
                                    JSONObject netJson = new JSONObject(net);
                                    adUnitId = netJson.getString("adnNetworkRitId");
                                }
                            }

                            String ratesStr = adInfo.geteCPM();
                            // The eCPM string is divided by 100 before CommonUtils.div; for
                            // example "2500" becomes 25.0. A null or non-numeric string throws and
                            // is caught below.
                            double ecpmPrice = CommonUtils.div(BigDecimal.valueOf(Double.parseDouble(ratesStr)).doubleValue() / 100.0);
                            // Revenue for one impression is the eCPM (cost per thousand) divided
                            // by 1000.
                            double revenuePrice = ecpmPrice / 1000.0;
                            String scene = adInfo.getScene();

                            AdsManager.instance().ThinkingTaskEvent(networkName, adUnitId, "banner", "banner", adResId, revenuePrice, scene, ecpmPrice);
                            log("banner广告价值 networkName = " + networkName + "adUnitId  = " + adUnitId + "ecpm = " + ecpmPrice + " revenue = " + revenuePrice);
                        } catch (Exception e) {
                            log("banner广告价值异常 msg = " + e.getMessage());
                        }

                    }

                    @Override
                    public void onAdClicked(AdInfo adInfo) {
                        log("banner点击");
                        ThinkingManager.instance().logClickEventWithPage("ad", "content", "adclick", thinkingTaskParams("", ""));
                        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "BANNER_CLICK");
                        if (mAdsStateChangeListener != null) {
                            mAdsStateChangeListener.onAdsStateChange("BANNER_CLICK", "");
                        }
                    }

                    @Override
                    public void onAdAutoRefreshed(AdInfo adInfo) {

                    }

                    @Override
                    public void onAdAutoRefreshFail(WindMillError windMillError, String placementId) {

                    }

                    @Override
                    public void onAdClosed(AdInfo adInfo) {
                        log("banner 广告关闭...");
                        // Closing frees the gate and tears the banner down, so the next show loads
                        // a new view.
                        mIsLoadAd.set(true);
                        hideBanner();
                    }
                });
                mBannerView.loadAd(new WMBannerAdRequest(mBannerId, null, null));
            }
        });
    }


    /**
     * 隐藏
     */
    public void hideBanner() {
        // Runs on the main thread because it touches views. The field is set to null after destroy
        // so that showBanner creates a new WMBannerView instead of reusing the destroyed one.
        new Handler(Looper.getMainLooper()).post(() -> {
            mIsLoadAd.set(true);
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            if (mBannerView != null) {
                mBannerView.destroy();
                mBannerView = null;
            }
        });
    }

    /**
     * @param error errorcode
     */
    private String thinkingTaskParams(String error, String tech) {
        // Builds a one-element JSON array for analytics. Empty error or tech values are left out,
        // so ("", "1") gives an object with only "tech" set to "1" and "ad_type" set to "banner".
        JSONArray json = new JSONArray();
        JSONObject json1 = new JSONObject();
        try {
            if (!TextUtils.isEmpty(error)) {
                json1.put("errorcode", error);
            }
            if (!TextUtils.isEmpty(tech)) {
                json1.put("tech", tech);
            }

            json1.put("ad_type", "banner");
        } catch (Exception ex) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        json.put(json1);
        return json.toString();
    }

    private void log(Object msg) {
        Loggers.LogE(msg.toString());
    }


    /**
     * Converts dp to pixels, rounding to nearest with +0.5; for example 50 dp at density 2.75
     * gives 137.5 + 0.5 = 138.
     */
    private int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
