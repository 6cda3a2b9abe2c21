package com.tortezo.hlhht.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.ads.AdsCallbackCenter;
import com.qq.analytics.CrashHandler;
import com.qq.analytics.ThinkingManagerTest;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * A launcher intent, so SplashActivity's task-root check applies.
     */
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    private static Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // Idles so the posted consent pop-up is showing before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void allowKeepsConsentStartsSdkAndOpensGameAndLaterLaunchesGoStraightOn() throws Exception {
        ThinkingAnalyticsSDK.enableTrackLog(true);
        List<Throwable> passedOn = new ArrayList<>();
        // Set before launch so the crash handler installed on allow can pass exceptions on to it.
        Thread.UncaughtExceptionHandler before = (thread, e) -> passedOn.add(e);
        Thread.setDefaultUncaughtExceptionHandler(before);
        Activity splash = launch();
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());

        pop.getContentView().findViewById(R.id.btn_allow).performClick();

        assertFalse(pop.isShowing());
        assertTrue(SplashActivity.getShowPermission(splash));
        assertTrue(AdsCallbackCenter.isUnity());
        // Allow replaced the default handler with CrashHandler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());

        Activity again = launch();
        // A second launch after consent shows no new pop-up: the latest is still the first one.
        assertSame(pop, popup());
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(again));
        assertTrue(again.isFinishing());

        // the SDK started once: one uncaught exception gives one crash event, then reaches the handler from before
        RuntimeException crash = new RuntimeException("boom");
        int crashEvents = ThinkingManagerTest.queued("#event_name", "task_crash").size();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crashEvents + 1, ThinkingManagerTest.queued("#event_name", "task_crash").size());
        assertEquals(List.of(crash), passedOn);
        // Clears the global handler so other tests do not inherit it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void rejectClosesTheAppWithoutConsent() {
        Activity splash = launch();
        PopupWindow pop = popup();

        pop.getContentView().findViewById(R.id.tv_reject).performClick();

        assertFalse(pop.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
        // Reject leaves consent unset, so the next launch asks again.
        assertFalse(SplashActivity.getShowPermission(splash));
    }

    @Test
    public void privacyAndTermsLinksOpenTheBrowser() {
        Activity splash = launch();
        TextView content = popup().getContentView().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();

        List<String> opened = new ArrayList<>();
        // Spans come in text order, privacy first, then terms. Each click should start exactly one
        // view intent.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(content);
            Intent view = shadowOf(splash).getNextStartedActivity();
            opened.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)) + " " + view.getAction() + " " + view.getData());
        }

        assertEquals(Arrays.asList(
                "《隐私政策》 " + Intent.ACTION_VIEW + " http://docs.example/app/privacy.html",
                "《服务协议》 " + Intent.ACTION_VIEW + " http://docs.example/app/terms.html"), opened);
    }

    @Test
    public void launcherIntentOnATaskThatIsNotRootJustFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcherIntent());
        // Must be set before setup, since the check runs during creation. When it is not the task
        // root, the activity finishes without a pop-up or a next activity.
        shadowOf(controller.get()).setIsTaskRoot(false);

        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
        assertNull(popup());
        assertNull(nextStarted(controller.get()));
    }
}
