package com.tortezo.hlhht.one;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.control.QQSDKAds;
import com.qq.control.QQSDKInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host here (README: the start command; not part of the test run):
 * launches SplashActivity as the launcher does, taps allow on the consent pop-up, reaches
 * UnityPlayerActivity, then plays the game scripts' part and prints what reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Has no assertions. It only prints what the app shows and what reaches Unity.
     */
    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivityTest.launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("Consent pop-up: " + ((TextView) pop.getContentView().findViewById(R.id.tv_content)).getText());
        pop.getContentView().findViewById(R.id.btn_allow).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        // The game is built from the intent the splash started, so it gets the same extras.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        System.out.println("Opened: " + game.getClass().getSimpleName());

        // The single-argument form of initAds.
        QQSDKInit.instance().initAds(game);
        // Waits up to 600 × 100 ms, 60 seconds, for a rewarded video to load, idling the main
        // looper between sleeps.
        for (int i = 0; i < 600 && !unityLog().contains("REWARD_LOADED"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("showRewardVideo: " + QQSDKAds.instance().showRewardVideo(game, "start"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.print(unityLog());
    }

    private static String unityLog() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.append("Unity <- ").append(item.msg).append('\n');
        }
        return out.toString();
    }
}
