// Stand-in for the WindMill/ToBid ad SDK (not served): one native ad; render gives a blank view and reports exposure.
package com.windmill.sdk.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMNativeAdData {

    public interface NativeAdInteractionListener {

        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface NativeADMediaListener {

        void onVideoStart();

        void onVideoResume();

        void onVideoPause();

        void onVideoLoad();

        void onVideoError(WindMillError error);

        void onVideoCompleted();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdInfo adInfo;
    private NativeAdInteractionListener interactionListener;

    WMNativeAdData(Context context, AdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setMediaListener(NativeADMediaListener listener) {
    }

    public void render() {
        handler.post(() -> {
            if (interactionListener != null) {
                interactionListener.onADRenderSuccess(adInfo, new View(context), 0f, 0f);
            }
            if (interactionListener != null) {
                interactionListener.onADExposed(adInfo);
            }
        });
    }

    public void destroy() {
        interactionListener = null;
    }
}
