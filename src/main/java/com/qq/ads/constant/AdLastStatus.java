package com.qq.ads.constant;

/**
 * 上一次广告加载结果
 */
public enum AdLastStatus {
    /**
     * Tests set LAST_DEFAULT only for status 2 and LAST_LOADED for every other status.
     */
    LAST_DEFAULT,
    LAST_LOADED,
    LAST_NO_FILL
}
