package com.qq.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortezo.hlhht.one.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class WXOpenIdTest {

    private static final String OPEN_ID = "oH3wx_openid_0001";

    /**
     * Polls up to 300 times, 100 ms apart (about 30 seconds). The main looper is idled each round
     * so work posted to it can log to Unity.
     */
    private static String awaitUnity(String part) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (item.msg.contains(part)) {
                    return item.msg;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Unity never heard " + part);
    }

    @Test
    public void openIdIsKeptForTheNextAdsStartAndSignsRewardedVideos() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ConfigurationList.readConfigJsonAssets(); // platform "unity": callbacks reach the game
        QQSDKInit.instance().setWXOpenId(OPEN_ID);

        QQSDKInit.instance().initAds(game, true); // its flag is the auto-load switch
        awaitUnity("REWARD_LOADED");
        // Retries for up to about 3 seconds until the show answers 1.
        for (int i = 0; i < 30 && QQSDKAds.instance().showRewardVideo(game, "h3") != 1; i++) {
            Thread.sleep(100); // 3199 while another show was within a second
        }

        String msg = awaitUnity("TransIdCallback");
        // The log line has text before the first '{'. Its d field holds JSON as a string, so it is
        // parsed twice.
        JSONObject reward = new JSONObject(new JSONObject(msg.substring(msg.indexOf('{'))).getString("d"));
        // The expected sign is the SHA-256 of "0:" plus the open id. %064x pads to 64 hex digits
        // because BigInteger drops leading zeros.
        byte[] sha = MessageDigest.getInstance("SHA-256").digest(("0:" + OPEN_ID).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, sha)), reward.getString("sign"));
        // The token starts with the last 10 characters of the open id, here "penid_0001".
        assertTrue(reward.getString("token").startsWith(OPEN_ID.substring(OPEN_ID.length() - 10)));
    }
}
