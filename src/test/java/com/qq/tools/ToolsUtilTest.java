package com.qq.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ToolsUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String lastUnity() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private File file(String name) throws Exception {
        // Writes a 3-byte file under filesDir, replacing any file of that name, so the share and
        // save paths find an existing file.
        return Files.write(new File(app.getFilesDir(), name).toPath(), new byte[3]).toFile();
    }

    private void assertSharedFile(Intent send, File f) {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected URI is the file provider authority, then the root path, then the file's
        // absolute path.
        assertEquals("content://com.tortezo.hlhht.one.fileprovider/root" + f.getAbsolutePath(), uri.toString());
    }

    @Test
    public void shareInstagramAnswersUnityAndSendsTheFile() throws Exception {
        File video = file("clip.mp4");
        ToolsUtil.shareInstagram("Game", "Ig", video.getPath());
        // With no Instagram activity installed, the answer is 1.
        assertEquals("Game.Ig: 1", lastUnity());

        // Registers an activity taking ACTION_SEND of video, so the Instagram share now has a
        // target.
        ComponentName ig = new ComponentName("com.instagram.android", "com.instagram.ShareHandler");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(ig);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(ig, filter);

        ToolsUtil.shareInstagram("Game", "Ig", video.getPath() + ".missing");
        assertEquals("Game.Ig: 2", lastUnity());
        // Once a target exists, a missing file answers 2 and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        ToolsUtil.shareInstagram("Game", "Ig", video.getPath());
        assertEquals("Game.Ig: 0", lastUnity());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(ig, sent.getComponent());
        assertSharedFile(sent, video);
    }

    @Test
    public void shareSheetTakesTheFileOrAnswersMissing() throws Exception {
        ToolsUtil.shareNative("Game", "Sheet", "/no/such.mp4", "");
        assertEquals("Game.Sheet: 2", lastUnity());
        assertNull(shadowOf(app).getNextStartedActivity());

        File video = file("sheet.mp4");
        ToolsUtil.shareNative("Game", "Sheet", video.getPath(), "");
        assertEquals("Game.Sheet: 0", lastUnity());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Tell Friend", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the send intent, which carries the file URI.
        assertSharedFile(chooser.getParcelableExtra(Intent.EXTRA_INTENT), video);
    }

    @Test
    public void saveToAlbumNeedsStorageThenCopiesAndScans() throws Exception {
        ToolsUtil.saveToAlbum("Game", "Saved", file("shot.png").getPath(), 0);
        assertEquals("Game.Saved: 2", lastUnity());
        // Clearing the log makes the next assertion read this call's answer, not the previous one.
        ShadowLog.clear();
        // A different device model still answers 2 without storage permission.
        ShadowBuild.setModel("Pixel 7");
        ToolsUtil.saveToAlbum("Game", "Saved", file("shot.png").getPath(), 0);
        assertEquals("Game.Saved: 2", lastUnity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ToolsUtil.saveToAlbum("Game", "Saved", file("shot.png").getPath(), 0);
        assertEquals("Game.Saved: 0", lastUnity());
        ToolsUtil.saveToAlbum("Game", "Saved", file("clip.mp4").getPath(), 1);
        assertEquals("Game.Saved: 0", lastUnity());
        String album = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Copies land in the external storage root. Type 0 is scanned as image/png and type 1 as
        // video/mp4.
        assertEquals(Set.of(album + "/shot.png", album + "/clip.mp4"), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(Set.of("image/png", "video/mp4"), ShadowMediaScannerConnection.getSavedMimeTypes());

        // A missing source answers 2 even with the permission granted.
        ToolsUtil.saveToAlbum("Game", "Saved", "/no/such.png", 0);
        assertEquals("Game.Saved: 2", lastUnity());
    }

    @Test
    public void storePagePrefersAChineseMarketThenGooglePlay() {
        ToolsUtil.jumpToCommentCN();
        Intent plain = shadowOf(app).getNextStartedActivity();
        // With no market installed, the intent has the market URI and no package, so any store may
        // take it.
        assertEquals(Uri.parse("market://details?id=com.tortezo.hlhht.one"), plain.getData());
        assertNull(plain.getPackage());

        PackageInfo market = new PackageInfo();
        market.packageName = "com.huawei.appmarket";
        // Once this market is installed, the intent is aimed at its package.
        shadowOf(app.getPackageManager()).installPackage(market);
        ToolsUtil.jumpToCommentCN();
        assertEquals("com.huawei.appmarket", shadowOf(app).getNextStartedActivity().getPackage());

        ToolsUtil.jumpToCommentGP();
        Intent gp = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", gp.getPackage());
        assertEquals(plain.getData(), gp.getData());

        // From here, startActivity throws when nothing resolves. The last two calls pass only if
        // the helpers absorb that.
        shadowOf(app).checkActivities(true);
        ToolsUtil.jumpToCommentGP();
        shadowOf(app.getPackageManager()).removePackage("com.huawei.appmarket");
        ToolsUtil.jumpToCommentCN();
    }

    @Test
    public void assetFileAndAbsentManifestFlag() throws Exception {
        File asset = FileUtils.getFileFromAssetsFile("images/clock_font.png");
        // The asset is copied to a file byte for byte.
        assertArrayEquals(app.getAssets().open("images/clock_font.png").readAllBytes(), Files.readAllBytes(asset.toPath()));

        // A missing metaData bundle reads as false instead of failing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertFalse(FileUtils.readValueFromManifestForBool(app, "DEBUG_MODEL"));
    }

    @Test
    public void removedTaskDoesNotRun() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        Runnable task = () -> ran.set(true);
        WorkExecutorUtil.execute(task, 100, TimeUnit.MILLISECONDS);
        WorkExecutorUtil.remove(task);
        CountDownLatch later = new CountDownLatch(1);
        // The later task runs after the removed task's 100 ms slot, so waiting for it proves the
        // removed task was skipped.
        WorkExecutorUtil.execute(later::countDown, 300, TimeUnit.MILLISECONDS);
        assertTrue(later.await(5, TimeUnit.SECONDS));
        assertFalse(ran.get());
    }

    @Test
    public void gdprCarrierAndNetworkRules() {
        // The default Locale is shared by the whole JVM, so it is restored in finally.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertTrue(ToolsUtil.checkGDPRCountry());
            Locale.setDefault(Locale.UK);
            assertTrue(ToolsUtil.checkGDPRCountry());
            Locale.setDefault(Locale.US);
            assertFalse(ToolsUtil.checkGDPRCountry());
        } finally {
            Locale.setDefault(saved);
        }

        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // With no SIM operator set, the name is "unknown".
        assertEquals("unknown", ToolsUtil.getNetworkOperatorName());
        // The first three codes start with mobile country code 460 and map to named carriers.
        // 310260 is outside it and gives "unknown".
        String[] codes = {"46001", "46007", "46011", "310260"}, names = {"中国联通", "中国移动", "中国电信", "unknown"};
        for (int i = 0; i < codes.length; i++) {
            shadowOf(tm).setSimOperator(codes[i]);
            assertEquals(names[i], ToolsUtil.getNetworkOperatorName());
        }

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network, the answer is "未知".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("未知", ToolsUtil.getAPNType());
        assertEquals("WIFI", apn(cm, ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("4G", apn(cm, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
    }

    private static String apn(ConnectivityManager cm, int type, int subtype) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
        return ToolsUtil.getAPNType();
    }

    @Test
    public void dateHelpers() {
        assertTrue(ToolsUtil.isTheSameDay(new Date(), ToolsUtil.getStringDate()));
        // One second apart, but on either side of midnight, so these are different days.
        assertFalse(ToolsUtil.isTheSameDay(new Date(ToolsUtil.getString3Date("2024-03-06 00:00:01")), "2024-03-05 23:59:59"));
        long day = ToolsUtil.getString2Date("2024-03-05");
        assertEquals("2024-03-05", ToolsUtil.getDate2String(day));
        // 10 hours is 36,000,000 ms. Both strings are parsed in the same time zone, so the
        // difference is exact.
        assertEquals(10 * 3600_000L, ToolsUtil.getString3Date("2024-03-05 10:00:00") - day);
    }

    @Test
    public void permissionsAndAppFacts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty name checks storage. It fails before the grant, and null passes after
        // WRITE_EXTERNAL_STORAGE is granted.
        assertFalse(ToolsUtil.checkPermission(""));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(ToolsUtil.checkPermission(null));
        ToolsUtil.requestPermission(activity, "");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // An empty name requests WRITE_EXTERNAL_STORAGE with request code 2.
        assertEquals(2, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        assertEquals("zituiguang", ToolsUtil.getChannelName(activity, "CHANNEL_NAME"));
        // A missing manifest key gives an empty string, not null.
        assertEquals("", ToolsUtil.getChannelName(activity, "NO_SUCH_KEY"));
        assertEquals("phone", ToolsUtil.isTablet());
        RuntimeEnvironment.setQualifiers("xlarge");
        // The xlarge screen qualifier switches the answer to "pad".
        assertEquals("pad", ToolsUtil.isTablet());
        assertEquals(0, ToolsUtil.ifGp(app));
        // Setting the Play Store as installer flips ifGp from 0 to 1.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertEquals(1, ToolsUtil.ifGp(app));
        assertTrue(ToolsUtil.checkClass("com.qq.tools.ToolsUtil"));
        assertFalse(ToolsUtil.checkClass("com.qq.tools.Missing"));
        ToolsUtil.registerDownloadApk(activity);
        assertSame(activity, DownLoadTask.instance().getActivity());

        ToolsUtil.copyStringToClipboard("invite-42");
        assertEquals("invite-42", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        ToolsUtil.vibrator(150);
        assertEquals(150, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }
}
