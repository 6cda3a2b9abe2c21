// Stand-in for the WindMill/ToBid ad SDK (not served): empty banner view; every load succeeds and is shown unless a test turns fill off.
package com.windmill.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMBannerView extends FrameLayout {

    private static volatile boolean sFill = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WMBannerAdListener listener;

    // Test hook: false makes every later load fail with no fill.
    public static void setFill(boolean fill) {
        sFill = fill;
    }

    public WMBannerView(Context context) {
        super(context);
    }

    public void setAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final WMBannerAdRequest request) {
        handler.post(() -> {
            if (listener != null && !sFill) {
                listener.onAdLoadError(new WindMillError(204, "no fill"), request.getPlacementId());
                return;
            }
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
