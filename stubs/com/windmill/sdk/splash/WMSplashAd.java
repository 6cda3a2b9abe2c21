// Stand-in for the WindMill/ToBid ad SDK (not served): splash ad; loadAdOnly loads, showAd presents a blank view and closes.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.models.AdInfo;

public class WMSplashAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        handler.post(() -> listener.onSplashAdSuccessLoad(request.getPlacementId()));
    }

    public void showAd(ViewGroup container) {
        if (container != null) {
            container.addView(new View(container.getContext()));
        }
        handler.post(() -> {
            AdInfo adInfo = new AdInfo(request);
            listener.onSplashAdSuccessPresent(adInfo);
            listener.onSplashClosed(adInfo, null);
        });
    }
}
