package com.qq.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.qq.analytics.AnalyticsUtils;
import com.qq.analytics.ThinkingManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MSA SDK 获取 OAID
 */
public class MsaClient {

    public static MsaClientHelp.Info fetchMsa(Context context, Logger logger, long timeout, TimeUnit unit,
                                              MsaClientHelp.MsaCallBackListener listener) {
        long start = System.currentTimeMillis();
        BlockingQueue<IdSupplier> result = new ArrayBlockingQueue<>(1);
        try {
            MdidSdkHelper.InitSdk(context, false, result::offer);
            IdSupplier supplier = result.poll(timeout, unit);
            if (supplier == null) {
                listener.onOaIdStatus(900, "Timeout");
                return null;
            }
            if (!supplier.isSupported()) {
                listener.onOaIdStatus(888, "设备不支持oaid");
                return null;
            }
            String id = supplier.getOAID();
            boolean limited = supplier.isLimited();
            AnalyticsUtils.setOaIdLimited(limited);
            if (!TextUtils.isEmpty(id)) {
                if (!id.contains("00000")) {
                    AppsFlyerLib.getInstance().setOaidData(id);
                }
                ThinkingManager.instance().setOaId(id);
                AnalyticsUtils.setUserOaId(id);
            }
            JSONArray array = new JSONArray();
            array.put(new JSONObject().put("oaid", id).put("duration", (System.currentTimeMillis() - start) / 1000d));
            ThinkingManager.instance().logThinkingDataEventArgs("af_oaid", array.toString());
            ThinkingManager.instance().setUserProperty(new JSONObject().put("oaid", id), false);
            ThinkingManager.instance().onFlush();
            listener.onOaIdStatus(10086, "设备是否限制追踪" + limited);
            return new MsaClientHelp.Info(id, limited);
        } catch (Exception e) {
            logger.info(e.getMessage());
            listener.onOaIdStatus(988, e.getMessage());
            return null;
        }
    }
}
