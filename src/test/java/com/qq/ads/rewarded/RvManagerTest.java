package com.qq.ads.rewarded;

import static com.qq.ads.AdsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.qq.ads.R;
import com.qq.control.QQSDKAds;
import com.qq.tools.CommPrefersUtils;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class RvManagerTest {

    @After
    public void defaultEcpm() {
        // Other tests expect eCPM "0", so it is reset after each test.
        AdInfo.setECPM("0");
    }

    @Test
    public void rewardedVideoPlaysRewardsAndKeepsLifetimeRevenue() throws Exception {
        String openId = "oWx9Ab1234567890";
        QQSDKAds.instance().setWXOpenId(openId);
        // Lifetime revenue of 1.5 is stored before the start, so plays add to it.
        CommPrefersUtils.putString("ads_type_total_revenue", "1.5");
        Activity game = start();
        Activity player = Robolectric.buildActivity(AppCompatActivity.class).setup().get(); // the ad network's screen
        set(RvManager.getInstance(), "mRewardPopupWindow", null); // another test's tip may still wait for its timer
        // 1234.5 is reported as 12.35: divided by 100 it is 12.345, which rounds half-up to 12.35.
        AdInfo.setECPM("1234.5");
        Thread.sleep(1000);
        assertEquals(1, QQSDKAds.instance().showRewardVideo(game, "lv1"));
        idle();
        assertEquals("INIT_ADS,INIT_SUCCEED,INTERSTITIAL_LOADED,REWARD_LOADED,REWARD_OPEN,ImpressionCallback,"
                + "REWARD_COMPLETE,TransIdCallback,REWARD_CLOSE,REWARD_LOADED", calls());
        JSONObject imp = new JSONObject(data("ImpressionCallback").get(0));
        JSONObject trans = new JSONObject(data("TransIdCallback").get(0));
        // The sign is SHA-256 of "0:" + openId as 64 lowercase hex digits, zero-padded.
        String sign = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                .digest(("0:" + openId).getBytes())));
        assertEquals(sign, trans.getString("sign"));
        assertEquals("200005 sigmob", trans.getString("adUnitId") + " " + trans.getString("networkName"));
        assertEquals("12.35", trans.getString("ecpm"));
        assertEquals("12.35", imp.getString("ecpm"));
        // The openId ends in 1234567890, and the token must start with it.
        assertTrue(trans.getString("token").startsWith("1234567890"));
        assertEquals(trans.getString("token"), imp.getString("scenes"));
        assertFalse(trans.getString("transId").isEmpty());

        PopupWindow tip = shadowOf(player.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertNotNull(player.findViewById(R.id.text1));
        // The tip must be dismissed within 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(tip.isShowing());

        Thread.sleep(1000);
        assertEquals(1, QQSDKAds.instance().showRewardVideo(game, "lv2"));
        idle();
        // Two plays at 12.35 add 12.35 / 1000 each: 1.5 + 2 × 0.01235 = 1.5247.
        assertEquals(1.5247, Double.parseDouble(CommPrefersUtils.getString("ads_type_total_revenue", "")), 1e-9);
    }

    @Test
    public void notReadyCodesFollowTheState() throws Exception {
        Activity act = start();
        QQSDKAds ads = QQSDKAds.instance();
        RvManager rv = RvManager.getInstance();
        Thread.sleep(1000);
        assertEquals(1, ads.showRewardVideo(act, "lv1"));
        // A second call in the same second answers 3199.
        assertEquals(3199, ads.showRewardVideo(act, "lv1"));
        runUntil(() -> calls().contains("REWARD_CLOSE")); // it plays and closes; the next load waits in the queue
        Thread.sleep(1000);
        assertEquals(3130, ads.showRewardVideo(act, "lv1"));
        ads.loadRewardVideo(act);
        Thread.sleep(1000);
        assertEquals(3113, ads.showRewardVideo(act, "lv1"));
        codes(rv, 3100, "mCurrentRvStatus", "mAdLastRvStatus", () -> {
            set(rv, "lastShowTime", 0L);
            return ads.showRewardVideo(act, "lv1");
        });
        idle();
        assertTrue(calls().endsWith("REWARD_LOADED"));
    }

    @Test
    public void notRewardedResultSendsInterrupt() throws Exception {
        start();
        // A reward-verify result of false must send REWARD_INTERRUPT, not a reward.
        RvManager.getInstance().listener.onRewardVideoAdVerify("123", new AdInfo(new WMRewardAdRequest("200005", null, null)),
                new WMRewardInfo(false, "t1", new HashMap<>()), "");
        assertTrue(calls().endsWith("REWARD_LOADED,REWARD_INTERRUPT"));
        assertTrue(EVENTS.contains("RewardVideo.onRewardInterrupt"));
    }
}
