/*
 * Builds an OkHttp Call for a fixed GET endpoint and appends each entry of a caller-supplied map
 * as a query parameter. A lazily created singleton exposes getApi, which delegates to
 * createHttpApi. Each call builds a fresh OkHttpClient with 30-second connect, read and write
 * timeouts, retry on connection failure and no proxy. The Call is only created here, so the caller
 * must execute or enqueue it.
 */
package com.qq.ads.utils;

import com.qq.tools.Loggers;

import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpConfigManager {

    private static HttpConfigManager instance;


    public static HttpConfigManager getSingleInstance() {
        if (instance == null) {
            instance = new HttpConfigManager();
        }
        return instance;
    }


    private HttpConfigManager() {

    }

    public Call getApi(Map<String, String> data) {
        return getSingleInstance().createHttpApi(data);
    }


    private Call createHttpApi(Map<String, String> dataMap) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        //disable proxy
        builder.proxy(Proxy.NO_PROXY);
        Request request = null;
        try {
            String url = "https://api.adsdk.example/open/advertising/callback/risk/control/level/get";
            Request.Builder requestBuilder = new Request.Builder();
            // Building a temporary Request only parses the URL string into an HttpUrl. Its builder
            // then takes the query parameters, and the same requestBuilder is pointed at the final
            // URL afterwards.
            HttpUrl httpUrl = requestBuilder.url(url)
                    .build().url();
            final HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                // addQueryParameter percent-encodes both key and value; map keys are unique, so
                // each name appears once.
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Loggers.LogE("广告异常配置 Url ==" + httpBuilder.build().url());
            requestBuilder.url(httpBuilder.build());
            request = requestBuilder.build();
            return builder.build().newCall(request);
        } catch (Exception e) {
            e.printStackTrace();
            return builder.build().newCall(request);
        }
    }
}
