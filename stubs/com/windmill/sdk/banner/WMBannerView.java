// Stand-in for the WindMill/ToBid ad SDK (not served): empty banner view; every load succeeds and is shown.
package com.windmill.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.windmill.sdk.models.AdInfo;

public class WMBannerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WMBannerAdListener listener;

    public WMBannerView(Context context) {
        super(context);
    }

    public void setAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final WMBannerAdRequest request) {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdLoadSuccess(request.getPlacementId());
            }
            if (listener != null) {
                listener.onAdShown(new AdInfo(request));
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
