// Stand-in for the WindMill/ToBid ad SDK (not served): native ad loader; every load yields one ad.
package com.windmill.sdk.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {

    public interface NativeAdLoadListener {

        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final WMNativeAdRequest request;
    private final List<WMNativeAdData> adDataList = new ArrayList<>();

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.context = context;
        this.request = request;
    }

    public void loadAd(final NativeAdLoadListener listener) {
        handler.post(() -> {
            adDataList.clear();
            adDataList.add(new WMNativeAdData(context, new AdInfo(request)));
            if (listener != null) {
                listener.onFeedAdLoad(request.getPlacementId());
            }
        });
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return adDataList;
    }
}
