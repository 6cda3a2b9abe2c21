package com.qq.ads;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.FrameLayout;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.qq.ads.constant.AdLastStatus;
import com.qq.ads.interstitialad.IsManager;
import com.qq.analytics.ThinkingManager;
import com.qq.control.QQSDKAds;
import com.tortezo.hlhht.one.UnityPlayerActivity;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;

import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    public static final List<String> EVENTS = new ArrayList<>();
    private ThinkingManager appAnalytics;

    /** Opens the game screen and starts the ads as the game does; AdsControl's listeners record into EVENTS. */
    public static Activity start() throws Exception {
        Activity act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The singleton is reset by reflection, so renaming the static field "instance" breaks
        // every test that calls start.
        Field f = AdsManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // a fresh AdsManager, whose first start says INIT_ADS
        AdsCallbackCenter.setUnity(true);
        // EVENTS is cleared before the listeners are registered, so it holds only this start's
        // calls.
        EVENTS.clear();
        for (Method m : AdsControl.class.getMethods()) {
            // Every public set...Listener method gets a recording proxy built for its first
            // parameter's type.
            if (m.getName().matches("set.*Listener")) m.invoke(AdsControl.instance(), rec(m.getParameterTypes()[0]));
        }
        AdsControl.instance().initAd(act, rec(AdsControl.AdInitListener.class));
        // REWARD_LOADED is the last event of a normal start, after INIT_ADS, INIT_SUCCEED and
        // INTERSTITIAL_LOADED.
        await("REWARD_LOADED");
        return act;
    }

    /** Waits for the ads start's work on other threads, idling the main looper, until Unity has heard the event. */
    private static void await(String event) throws Exception {
        // Gives up after 1000 rounds of 20 ms, about 20 s. The assert message then lists what did
        // arrive.
        for (int i = 0; i < 1000 && !calls().contains(event); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(calls(), calls().contains(event));
    }

    private static <T> T rec(Class<T> type) {
        // Records "RewardVideoListener" + onLoaded as "RewardVideo.onLoaded". Every "State" and
        // "Listener" in the name is removed.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> EVENTS.add(type.getSimpleName().replaceAll("State|Listener", "") + "." + m.getName())
                        ? null : null));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's tasks one at a time until done: crash reporting (Bugly) may post its own among them. */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        // Runs at most 10 tasks and stops as soon as done is true. It asserts nothing, so callers
        // check the result themselves.
        for (int i = 0; i < 10 && !done.call(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** What reached Unity: Callback events by name, other methods by theirs. */
    public static String calls() throws Exception {
        List<String> out = new ArrayList<>();
        // {"m":"Callback","d":"REWARD_LOADED"} is listed as REWARD_LOADED, and
        // {"m":"ImpressionCallback",...} as ImpressionCallback.
        for (String[] md : unity()) out.add(md[0].equals("Callback") ? md[1] : md[0]);
        return String.join(",", out);
    }

    public static List<String> data(String method) throws Exception {
        List<String> out = new ArrayList<>();
        // Gives the d of each entry whose m matches, oldest first.
        for (String[] md : unity()) if (md[0].equals(method)) out.add(md[1]);
        return out;
    }

    private static List<String[]> unity() throws Exception {
        List<String[]> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Unity")) {
            // Every Unity log line must be "SDKManager.CommCallback: " followed by JSON that holds
            // both m and d, or this throws.
            JSONObject o = new JSONObject(i.msg.substring("SDKManager.CommCallback: ".length()));
            out.add(new String[]{o.getString("m"), o.getString("d")});
        }
        return out;
    }

    public static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** States the stand-in never stays in: not started, manual mode, first request, playing, load failed, timed out. */
    public static void codes(Object mgr, int base, String status, String last, Callable<Integer> show) throws Exception {
        // Each row is status, mAdAutoLoaded, mInitSigMobAdStates, and the code expected above
        // base. With base 3200, {3, true, true, 40} expects 3240.
        Object[][] rows = {{1, true, true, 1}, {1, false, true, 2}, {1, false, false, 3}, {2, true, true, 10},
                {3, true, true, 40}, {4, true, true, 50}, {5, true, true, 20}, {6, false, true, 31}, {7, true, true, 60}};
        for (Object[] r : rows) {
            set(mgr, status, r[0]);
            set(mgr, "mAdAutoLoaded", r[1]);
            set(mgr, "mInitSigMobAdStates", r[2]);
            set(mgr, last, r[0].equals(2) ? AdLastStatus.LAST_DEFAULT : AdLastStatus.LAST_LOADED);
            assertEquals("state " + r[0], base + (int) r[3], (int) show.call());
        }
        set(mgr, "mAdAutoLoaded", true);
        set(mgr, "mInitSigMobAdStates", true);
    }

    /** Analytics of the test's own (flushed to a closed local port), logging what they queue. */
    private static void localAnalytics() {
        ThinkingManager.instance = null;
        ThinkingManager.instance().initThinkingData(RuntimeEnvironment.getApplication(), "ads", "ads", "http://127.0.0.1:1/");
        // Queued events appear under the ThinkingAnalytics log tag, which the asserts search.
        ThinkingAnalyticsSDK.enableTrackLog(true);
    }

    @Before
    public void keepAnalytics() {
        // Some tests replace ThinkingManager.instance. Restoring it after each test keeps the next
        // test off that replacement.
        appAnalytics = ThinkingManager.instance;
    }

    @After
    public void restoreAnalytics() {
        ThinkingManager.instance = appAnalytics;
    }

    @Test
    public void adsStartFallsBackToUnlimitedOfflineAndLoadsAds() throws Exception {
        localAnalytics();
        // ADB_ENABLED 1 is expected to show up as adbStatus "1" in user_set.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        start();
        // Exact order: one start sends only these four events.
        assertEquals("INIT_ADS,INIT_SUCCEED,INTERSTITIAL_LOADED,REWARD_LOADED", calls());
        assertTrue(EVENTS.contains("AdInit.onInitSucceed"));
        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalytics").toString().matches("(?s).*user_set.*\"adbStatus\":\"1\".*"));
    }

    @Test
    public void interstitialShowsWhenLoadedElseTellsWhy() throws Exception {
        Activity act = start();
        QQSDKAds ads = QQSDKAds.instance();
        assertEquals(1, ads.showInterstitial(act, "lv1"));
        runUntil(() -> calls().contains("INTERSTITIAL_CLOSE")); // it plays and closes; the next load waits in the queue
        // Not-ready answers are 3200 plus a state code: 30 once the shown ad is used, 13 after
        // another load is asked for.
        assertEquals(3230, ads.showInterstitial(act, "lv1"));
        ads.loadInterstitial(act);
        assertEquals(3213, ads.showInterstitial(act, "lv1"));
        codes(IsManager.getInstance(), 3200, "mCurrentInterStatus", "mAdLastInterStatus", () -> ads.showInterstitial(act, "lv1"));
        idle();
        assertTrue(calls().contains("INTERSTITIAL_OPEN,ImpressionCallback,INTERSTITIAL_CLOSE"));
        assertEquals(1, ads.showInterstitial(act, "lv2"));
    }

    @Test
    public void bannerTopBottomAndInContainerThenHidden() throws Exception {
        Activity act = start();
        QQSDKAds ads = QQSDKAds.instance();
        // Runs first, so the banner box is found as the content view's last child.
        ads.hideBanner(); // another test may have left one up
        idle();
        ViewGroup content = act.findViewById(android.R.id.content);
        for (boolean top : new boolean[]{true, false}) {
            ads.showBanner(act, top);
            idle();
            ViewGroup box = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            // The mask keeps only the vertical bits, so horizontal gravity does not affect the
            // compare.
            int gravity = ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
            assertEquals(top ? Gravity.TOP : Gravity.BOTTOM, gravity);
            assertEquals(1, box.getChildCount());
            ads.hideBanner();
            idle();
            assertEquals(0, box.getChildCount());
        }
        FrameLayout mine = new FrameLayout(act);
        ads.showBanner(act, mine);
        idle();
        assertEquals(1, mine.getChildCount());
        assertTrue(calls().contains("BANNER_LOADED,BANNER_IMPRESSION,ImpressionCallback"));
    }

    @Test
    public void failedBannerRetriesEverySevenSecondsTenTimesAtMost() throws Exception {
        Activity act = start();
        QQSDKAds.instance().hideBanner();
        idle();
        // With no fill every banner load fails. The finally block restores fill so later tests
        // load again.
        WMBannerView.setFill(false);
        try {
            QQSDKAds.instance().showBanner(act, true);
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            // The first failure plus one retry after 7 s.
            assertTrue(calls().endsWith("BANNER_FAILED,BANNER_FAILED"));
            // Another twelve 7-second steps, 84 s in all, run well past the retry limit.
            for (int i = 0; i < 12; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        } finally {
            WMBannerView.setFill(true);
        }
        // Splitting with -1 keeps a trailing empty piece, so pieces minus one counts every match.
        // 11 is the first failure plus 10 retries.
        assertEquals(11, calls().split("BANNER_FAILED", -1).length - 1);
    }

    @Test
    public void splashInOwnLayoutAndInContainerShowsThenClears() throws Exception {
        Activity act = start();
        QQSDKAds ads = QQSDKAds.instance();
        ads.loadSplash(act, false);
        idle();
        ViewGroup own = act.findViewById(R.id.sp_container);
        View logo = act.findViewById(R.id.iv_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        ads.showSplash(act);
        idle();
        assertEquals(0, own.getChildCount());
        assertEquals(View.GONE, logo.getVisibility());
        FrameLayout box = new FrameLayout(act);
        ads.loadSplash(act, box);
        idle();
        ads.showSplash(act);
        // Runs tasks one at a time so the check can catch the splash before it is cleared.
        runUntil(() -> box.getChildCount() == 1);
        assertEquals(1, box.getChildCount());
        idle();
        assertEquals(0, box.getChildCount());
        String splash = "SPLASH_LOADED,ImpressionCallback,SPLASH_IMPRESSION";
        // Each of the two splash rounds sends the same three events.
        assertTrue(calls().endsWith(splash + "," + splash));
    }

    @Test
    public void nativePlacedAtScreenRatiosThenHidden() throws Exception {
        Activity act = start();
        AdsControl.instance().loadNativeAd(act, 0.25, 0.5);
        idle();
        ViewGroup view = act.findViewById(R.id.tt_native_view);
        Point screen = new Point();
        act.getWindowManager().getDefaultDisplay().getRealSize(screen);
        // Expected x is the screen width times 0.25, truncated; 1080 gives 270.
        assertEquals((int) (screen.x * 0.25), view.getX(), 0);
        assertEquals((int) (screen.y * 0.5), view.getY(), 0);
        assertEquals(1, view.getChildCount());
        assertTrue(calls().endsWith("NATIVE_LOADED,NATIVE_OPEN,ImpressionCallback"));
        AdsControl.instance().hideNative();
        idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void adPermissionsAskedWhenOneIsMissingAndResultLogged() throws Exception {
        localAnalytics();
        UnityPlayerActivity act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();
        shadowOf(act.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        QQSDKAds.instance().requestAdPermission(act);
        String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION}, asked);
        // 2023 is the request code passed back to the activity, with all three permissions
        // granted.
        act.onRequestPermissionsResult(2023, asked, new int[]{0, 0, 0});
        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalytics").toString()
                .matches("(?s).*task_permission_result.*status.{5}1.*access_fine_location.*"));

        shadowOf(act.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        Activity later = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        QQSDKAds.instance().requestAdPermission(later);
        // Once all three permissions are held, nothing is requested.
        assertNull(shadowOf(later).getLastRequestedPermission());
    }

    @Test
    public void manualModeLoadsWhenAskedAndUnreadableEcpmStillPlays() throws Exception {
        Activity act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdsCallbackCenter.setUnity(true);
        // false starts manual mode: init succeeds but no ad loads until asked.
        QQSDKAds.instance().init(act, false);
        await("INIT_SUCCEED");
        assertFalse(calls(), calls().contains("LOADED"));
        QQSDKAds.instance().loadInterstitial(act);
        QQSDKAds.instance().loadRewardVideo(act);
        idle();
        assertTrue(calls(), calls().endsWith("INTERSTITIAL_LOADED,REWARD_LOADED"));
        // An empty eCPM must not stop the show. The finally block restores "0" for later tests.
        AdInfo.setECPM("");
        try {
            // showRewardVideo answers 3199 within a second of an earlier call.
            Thread.sleep(1000);
            assertEquals(1, QQSDKAds.instance().showRewardVideo(act, "lv1"));
            assertEquals(1, QQSDKAds.instance().showInterstitial(act, "lv1"));
            idle();
        } finally {
            AdInfo.setECPM("0");
        }
        assertTrue(calls(), calls().contains("REWARD_CLOSE") && calls().contains("INTERSTITIAL_CLOSE"));
    }

    @Test
    public void adsControlListenersGetEachEvent() throws Exception {
        Activity act = start();
        Thread.sleep(1000); // showRewardVideo answers 3199 within a second of another test's call
        AdsControl c = AdsControl.instance();
        assertEquals(1, c.showRewardVideo(act, "lv1"));
        assertEquals(1, c.showInterstitial(act, "lv1"));
        c.showBanner(act, new FrameLayout(act));
        c.loadSplash(act, new FrameLayout(act));
        c.showSplash(act);
        c.loadNativeAd(act, new FrameLayout(act), 0, 0);
        idle();
        String expected = "AdInit.onInitSucceed RewardVideo.onLoaded RewardVideo.onOpen RewardVideo.onComplete"
                + " RewardVideo.onClose Interstitial.onLoaded Interstitial.onOpen Interstitial.onClose Banner.onLoaded"
                + " Banner.onImpression Splash.onAdLoad Splash.onSplashImpression Native.onNativeLoaded Native.onNativeOpen"
                + " AdImpression.onAdLtvData";
        // containsAll checks presence only, not order or count.
        assertTrue(EVENTS.toString(), EVENTS.containsAll(Arrays.asList(expected.split(" "))));
    }
}
