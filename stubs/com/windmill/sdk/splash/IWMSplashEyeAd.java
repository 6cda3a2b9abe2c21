// Stand-in for the WindMill/ToBid ad SDK (not served): splash eye (zoom-out) ad handle.
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
