/*
 * Static helpers for an Android app or SDK. They read device, network, storage, memory, locale and
 * package facts, parse and format dates, copy files, save media to the gallery, share files, open
 * app-store pages and check permissions. Nearly every method reaches the system through
 * getApplication(), which returns the Application cached by init() and otherwise falls back to
 * reflection, so calling init() early keeps those lookups on the cached object. Most getters
 * swallow exceptions and return a fixed default such as "", "0", "unknown" or false instead of
 * throwing. Share and save methods report an outcome string through CommonUtils.sendUnityMessage
 * with the caller's key and optionKey, where "0" means the work was handed off and "1" or "2" mark
 * the failure cases described on each method.
 */
package com.qq.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ToolsUtil {

    /**
     * Log tag used by saveToAlbum and both copyFile overloads.
     */
    private static final String TAG = "DeviceUtil";

    /**
     * Process-wide Application, set by init() and returned first by getApplication(); holding a
     * Context in a static field is why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application application;

    /**
     * Debug flag read from the manifest meta-data key "DEBUG_MODEL" in init() and passed on to
     * Loggers.enableDebug.
     */
    private static boolean mDebug;
    private static ImageView mAppIcon;
    private static TextView mAppName;
    private static ImageView mBackgroundIcon;

    /**
     * Created lazily by initShareField(), so every share method calls that before touching this
     * field.
     */
    private static ShareToBaseAction shareToAction;
    private static ShowGDPRListener showGDPRListener;


    public static void init(Context context) {
        // This runs before application is assigned below, so on the first init() the manifest
        // lookup goes through getApplication()'s reflection path rather than the cached object.
        mDebug = readValueFromManifestForDebugModel("DEBUG_MODEL");
        Loggers.enableDebug(mDebug);
        // The application context is cast to Application and cached; later getters reuse it
        // instead of reflecting again.
        application = (Application) context.getApplicationContext();
        // Loads the native library "msaoaidsec" packaged with the app; System.loadLibrary throws
        // UnsatisfiedLinkError if it cannot be found, which this method does not catch.
        System.loadLibrary("msaoaidsec");
        // A null application is only logged; init() still returns normally and later calls fall
        // back to reflection.
        if (application == null) {
            Log.e("ads", "DeviceUtil application 不能为空");
        }
    }

    /**
     * Same effect as init(); the parameter is any Context, not necessarily the Application itself.
     */
    public static void setApplication(Context application) {
        init(application);
    }

    /**
     * 利用反射获取 Application 对象
     *
     * @return Application
     */
    public static Application getApplication() {
        // The cached instance from init() wins, so reflection runs only when init() has not been
        // called or cached null.
        if (null != application) {
            return application;
        }

        //反射得到ActivityThrad
        try {
            // First fallback: the hidden static ActivityThread.currentApplication(), invoked with
            // a null receiver because it is static.
            Class<?> contextClazz = Class.forName("android.app.ActivityThread");
            Method method = contextClazz.getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            Log.e("Ads", "getApplication error" + e.getMessage());
            try {
                // Second fallback when the first throws: the hidden static
                // AppGlobals.getInitialApplication().
                Class<?> contextClazz = Class.forName("android.app.AppGlobals");
                Method method = contextClazz.getMethod("getInitialApplication");
                return (Application) method.invoke(null);
            } catch (Exception e1) {
                Log.e("Ads", "getApplication error" + e1.getMessage());
                // Both lookups failed; callers that dereference the result without a null check
                // will throw, which most getters here catch and turn into their default.
                return null;
            }
        }
    }

    public static String getPackageName() {
        String packName = "";
        // Asks PackageManager for this app's own PackageInfo; any failure, including a null
        // Application, leaves the empty string.
        try {
            packName = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).packageName;
        } catch (Exception ignored) {
        }
        return packName;
    }

    @SuppressLint("MissingPermission")
    public static String getAndroidId() {
        String android_id = "";
        // Objects.requireNonNull turns a null Application into a NullPointerException, which the
        // catch converts to "".
        try {
            android_id = Settings.Secure.getString(Objects.requireNonNull(getApplication()).
                    getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return android_id;
    }

    public static String getIMEI() {
        String imei = "";
        // Returns "" below API 23, on any device without a telephony service, or when the read is
        // refused, since every exception is swallowed.
        try {
            TelephonyManager tm = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // API 26+ uses getImei(); API 23 to 25 use the older getDeviceId(); older versions
            // never query and keep "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imei = tm.getDeviceId();
            }
        } catch (Exception ignored) {
        }
        return imei;
    }

    public static String getDeviceId() {
        String deviceId = "";
        // Reads the same ANDROID_ID setting as getAndroidId(), without the explicit null guard; a
        // null Application still ends in "" through the catch.
        try {
            deviceId = Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return deviceId;
    }

    public static String getNetworkOperatorName() {
        String operatorName = "unknown";
        try {
            // The operator code is read only when hasSim() sees a non-empty SIM operator; with no
            // SIM the result stays "unknown".
            if (hasSim(getApplication())) {
                TelephonyManager tm = ((TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE));
                String code = tm.getSimOperator();
                // Each group of SIM operator codes maps to one fixed carrier name; a code outside
                // all three groups leaves "unknown".
                if ("46001".equals(code) || "46006".equals(code) || "46009".equals(code)) {
                    operatorName = "中国联通";
                } else if ("46000".equals(code) || "46002".equals(code) || "46004".equals(code) || "46007".equals(code)) {
                    operatorName = "中国移动";
                } else if ("46003".equals(code) || "46005".equals(code) || "46011".equals(code)) {
                    operatorName = "中国电信";
                }
            }
        } catch (Exception ignored) {
        }
        return operatorName;
    }

    private static boolean hasSim(Context context) {
        boolean hasSim;
        // A SIM counts as present when getSimOperator() returns a non-empty string; any exception,
        // such as a missing telephony service, means false.
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String operator = telephonyManager.getSimOperator();
            hasSim = !TextUtils.isEmpty(operator);
        } catch (Exception e) {
            return false;
        }
        return hasSim;
    }

    public static String getAPNType() {
        String netType = "未知";
        try {
            ConnectivityManager connMgr =
                    (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            // No active network returns the "unknown" label straight away.
            if (activeNetwork == null) return "未知";
            int nType = activeNetwork.getType();
            // Only WIFI and MOBILE types are labelled; any other type, such as Ethernet, keeps the
            // "unknown" label.
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = activeNetwork.getSubtype();
                TelephonyManager mTelephony = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                // LTE counts as "4G" only when not roaming; roaming LTE falls through the later
                // tests and ends in the final else as "2G".
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephony.isNetworkRoaming()) {
                    netType = "4G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !mTelephony.isNetworkRoaming()) {
                    netType = "3G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !mTelephony.isNetworkRoaming()) {
                    netType = "2G";
                } else {
                    netType = "2G";
                }
            }
        } catch (Exception e) {
        }
        return netType;
    }

    public static String getVersionName() {
        String version = "";
        // Returns "" without touching PackageManager when no Application can be found.
        if (null == getApplication()) {
            return version;
        }
        try {
            version = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Loggers.LogE("getVersionName", e);
        }
        return version;
    }

    public static String getBatteryLevel() {
        String batteryLevel = "";
        try {
            // On API 21+ the capacity property is already a percentage, so it is turned into text
            // unchanged.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                batteryLevel = ((BatteryManager) getApplication().getSystemService(Context.BATTERY_SERVICE))
                        .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "";
            } else {
                // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast
                // returns its last intent without keeping a registration.
                ContextWrapper contextWrapper = new ContextWrapper(getApplication().getApplicationContext());
                Intent batteryStatus =
                        contextWrapper.registerReceiver(null,
                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                // Scales level to a percentage, e.g. level 45 with scale 50 gives 45 * 100 / 50 =
                // 90; a scale of 0 throws ArithmeticException and the catch leaves "".
                batteryLevel = level * 100 / scale + "";
            }
        } catch (Exception ignored) {
        }
        return batteryLevel;
    }

    public static boolean isPowerSave() {
        try {
            LocationManager locationManager = ((LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE));
            // The result is true exactly when the GPS provider is disabled; any failure returns
            // false.
            return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception ignored) {
        }
        return false;
    }

    public static String forMateFileSize(Context context, long size) {
        // Delegates to the platform Formatter, so unit base, rounding and unit names follow the
        // device locale and Android version.
        return Formatter.formatFileSize(context, size);
    }

    public static String getAvailTotalSpace() {
        String availTotalSpace = "0";
        try {
            // Measures the partition holding Environment.getDataDirectory().
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            // Total bytes are block count times block size, e.g. 1,000,000 blocks of 4096 bytes
            // give 4,096,000,000 bytes before formatting.
            availTotalSpace = forMateFileSize(getApplication(), totalBlocks * blockSize);
        } catch (Exception ignored) {
        }

        return availTotalSpace;
    }

    public static String getAvailSpace() {
        String availableSpace = "0";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            // getAvailableBlocksLong counts only blocks usable by apps, so this can be lower than
            // the partition's free blocks.
            long availableBlocks = stat.getAvailableBlocksLong();
            availableSpace = forMateFileSize(getApplication(), availableBlocks * blockSize);
        } catch (Exception ignored) {
        }
        return availableSpace;
    }

    public static String getTotalMemory() {
        String totalMemory = "0";
        try {
            ActivityManager manager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the supplied MemoryInfo in place; totalMem is the device RAM the
            // kernel can address.
            manager.getMemoryInfo(info);
            totalMemory = forMateFileSize(getApplication(), info.totalMem);
        } catch (Exception ignored) {
        }
        return totalMemory;
    }

    public static String getAvailMemory() {
        String availMemory = "0";
        try {
            ActivityManager manager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            // availMem is the system's current estimate of available RAM, so the value changes
            // from call to call.
            availMemory = forMateFileSize(getApplication(), info.availMem);
        } catch (Exception ignored) {
        }
        return availMemory;
    }

    public static String getSystemLanguage() {
        String systemLanguage = "zh";
        try {
            // The "zh" default is kept only if the Locale lookup throws; otherwise the default
            // locale's language code is returned, possibly empty.
            systemLanguage = Locale.getDefault().getLanguage();
        } catch (Exception ignored) {
        }
        return systemLanguage;
    }

    public static String getSystemCountry() {
        String systemCountry = "CN";
        try {
            // The "CN" default is kept only if the lookup throws; a locale with no region returns
            // "".
            systemCountry = Locale.getDefault().getCountry();
        } catch (Exception ignored) {
        }
        return systemCountry;
    }

    public static boolean is64bit() {
        boolean is64Bit = false;
        // API 21+ reports 64-bit when the device lists at least one 64-bit ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                is64Bit = true;
            }
        } else {
            try {
                // Before API 21 only the first line of /proc/cpuinfo is checked for "aarch64".
                BufferedReader reader =
                        new BufferedReader(new FileReader("/proc/cpuinfo"));
                String cpuinfo = reader.readLine();
                is64Bit = cpuinfo.contains("aarch64");
                reader.close();
            } catch (IOException ignored) {
            }
        }
        return is64Bit;
    }

    public static String getCpuType() {
        String abi = "armeabi";
        try {
            // Runs getprop in a child process and reads just the first line of its output.
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            String cpuAbi = new BufferedReader(new InputStreamReader(
                    process.getInputStream())).readLine();
            process.destroy();
            // "x86" is tested first, so "x86_64" also maps to "x86"; both ARM v7 and arm64 ABIs
            // collapse to "armeabi-v7a", and anything else, or a null line, stays "armeabi".
            if (cpuAbi.contains("x86")) {
                abi = "x86";
            } else if (cpuAbi.contains("armeabi-v7a") || cpuAbi.contains("arm64-v8a")) {
                abi = "armeabi-v7a";
            }
        } catch (Exception ignored) {
        }
        return abi;
    }

    public static int getNumberOfCPUCores() {
        int cores;
        try {
            // Number of processors the JVM can use right now; 0 is returned only if the call
            // throws.
            cores = Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            cores = 0;
        }
        return cores;
    }

    public static String getGpsAdId() {
        try {
            getApplication().getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception ignored) {
        }
        return "";
    }

    public static boolean isAppInstall(String strPackageName) {
        // Not guarded: a null Application here throws out of the method.
        List<PackageInfo> packageInfos = getApplication().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            String packName = packageInfos.get(i).packageName;
            // Names are compared ignoring case, so "Com.Example" matches "com.example".
            if (packName.equalsIgnoreCase(strPackageName)) {
                return true;
            }
        }
        return false;
    }

    public static int getVersionCode() {
        int version = 0;
        try {
            // Uses the int versionCode field; 0 is returned only when the own-package lookup
            // throws NameNotFoundException.
            version = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getChannelName(Activity activity, String channelKey) {
        PackageManager packageManager = activity.getPackageManager();
        ApplicationInfo applicationInfo;
        String channelName = "";
        try {
            // Reads meta-data of the given activity's own package; a missing meta-data bundle
            // throws NullPointerException, which the catch turns into "".
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // A key that is absent or not a string leaves channelName as "".
            if (bundle.getString(channelKey) != null) {
                channelName = bundle.getString(channelKey);
            }
        } catch (Exception e) {
            Log.e("===", "getChannelName: " + e);
            e.printStackTrace();
            return "";
        }
        return channelName;
    }

    public static String isTablet() {
        // Masks the screen-size bits; LARGE and XLARGE give "pad", SMALL, NORMAL and UNDEFINED
        // give "phone".
        return (getApplication().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public static String readValueFromManifestToString(String key) {
        String strVal = "";
        // An empty or null key skips the lookup and returns "".
        if (!TextUtils.isEmpty(key)) {
            try {
                Context context = getApplication().getApplicationContext();
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(getApplication().getPackageName(), PackageManager.GET_META_DATA);
                    if (ai.metaData != null) {
                        // Bundle.getString returns null for an absent or non-string value, so this
                        // method can return null, not only "".
                        strVal = ai.metaData.getString(key);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return strVal;
    }

    public static boolean readValueFromManifestForDebugModel(String key) {
        // This line is outside the try, so a null from getApplication() throws out of the method
        // instead of returning false.
        PackageManager pm = getApplication().getApplicationContext().getPackageManager();
        try {
            Context context = getApplication().getApplicationContext();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getBoolean falls back to false when the key is missing or not a boolean.
            return ai.metaData.getBoolean(key, false);
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isTheSameDay(Date lastDate, String dateStr) {
        Calendar lastCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        lastCal.setTime(lastDate);
        // An unparseable dateStr makes getDate() return the current time, so the comparison is
        // then against today.
        targetCal.setTime(getDate(dateStr));
        // Year, month and day are compared in the default time zone; time of day is ignored.
        return lastCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR) && lastCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH) &&
                lastCal.get(Calendar.DAY_OF_MONTH) == targetCal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Per-thread "yyyy-MM-dd" formatter with Locale.CHINA, filled lazily by getDateFormat() rather
     * than through initialValue.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own "yyyy-MM-dd HH:mm:ss"
     * instance on first get().
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    /**
     * Per-thread day-only formatter used by isToday() to compare calendar days as strings.
     */
    private static final ThreadLocal<SimpleDateFormat> dayFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    private static Date toDate(String dateStr) {
        try {
            // Needs a full "yyyy-MM-dd HH:mm:ss" timestamp; a parse failure returns null.
            return dateFormat.get().parse(dateStr);
        } catch (ParseException ignored) {
        }
        return null;
    }

    private static boolean isToday(String dateStr) {
        Date lastDate = toDate(dateStr);
        // An unparseable string counts as today.
        if (lastDate == null) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        // Both dates are formatted to "yyyy-MM-dd" and compared as text, so times on the same day
        // match.
        return dayFormat.get().format(calendar.getTime()).equals(dayFormat.get().format(lastDate));
    }

    public static Date getDate(String dateStr) {
        try {
            // A fresh formatter per call avoids sharing; any failure, including a null string,
            // yields the current time instead of throwing.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.parse(dateStr);
        } catch (Exception e) {
            return new Date();
        }
    }

    private static boolean isYesterday(String date) throws ParseException {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));
        Calendar targetCal = Calendar.getInstance();
        // Parses a day-only string; a non-matching string throws ParseException to the caller.
        Date targetDate = getDateFormat().parse(date);
        if (targetDate == null) {
            return false;
        }
        targetCal.setTime(targetDate);
        // Only dates in the current year are tested, so the last day of the previous year never
        // counts as yesterday.
        if (targetCal.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            // Yesterday means day-of-year one less than today, e.g. target 99 and today 100 give
            // -1, so true.
            int toNow = targetCal.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR);
            return toNow == -1;
        } else {
            return false;
        }
    }


    private static SimpleDateFormat getDateFormat() {
        // The first call on a thread creates and stores the formatter; later calls on that thread
        // reuse it.
        if (DateLocal.get() == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            DateLocal.set(sdf);
            return sdf;
        }
        return DateLocal.get();
    }

    public static String getStringDate() {
        Date currentTime = new Date();
        // Current local time as "yyyy-MM-dd HH:mm:ss", using a new formatter each call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }

    public static String getJsonStr(String filePath, Context context) {
        StringBuilder sb = new StringBuilder();
        //读取json文件
        try {
            AssetManager assetManager = context.getAssets();
            // Reads a text file from the APK assets, not from the file system.
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(filePath)));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are appended without separators, so the result is the file joined into one
                // line.
                sb.append(line);
            }
            bf.close();
        } catch (IOException io) {
            // On an IOException the method still returns what was read so far, possibly "".
            Loggers.LogE("eventconfig 文件异常转换");
        }
        return sb.toString();
    }


    public static String getDate2String(long timeStamp) {
        Date d = new Date(timeStamp);
        // Formats only the calendar day of the millisecond timestamp in the default time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sf.format(d);
    }

    public static long getString2Date(String dateStr) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date d = new Date();
        try {
            // A parsed day-only string is local midnight; on ParseException d keeps the current
            // time, so "now" is returned.
            d = sf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    public static long getString3Date(String dateStr) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date d = new Date();
        try {
            // Same fallback as getString2Date: an unparseable string returns the current time in
            // milliseconds.
            d = sf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    public static int ifGp(Context context) {

        // A null context counts as not installed from the store and gives 0.
        if (context == null) {
            return 0;
        }

        try {
            String installer = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            // Returns 1 only when the recorded installer is "com.android.vending"; a null
            // installer, such as a side-loaded APK, gives 0.
            return "com.android.vending".equals(installer) ? 1 : 0;
        } catch (Exception e) {

        }
        return 0;
    }

    private static void initShareField() {
        // Creates the share helper once and reuses it for every later share call.
        if (shareToAction == null) {
            shareToAction = new ShareToBaseAction();
        }
    }

    /**
     * @param localPath 本地视频路径
     * @function: 分享INS视频
     * 0 : 分享成功
     * 1 : 没有安装'INS'应用
     * 2 : 没有找到本地文件
     */
    public static void shareInstagram(String key, String optionKey, String localPath) {
        initShareField();
        IAppInfo instagramApp = shareToAction.getCustomizeApp(getApplication()
                .getApplicationContext(), "instagram.android", "video/*");
        if (null == instagramApp) {
            CommonUtils.sendUnityMessage(key, optionKey, "1");
        } else {
            File file = new File(localPath);
            if (file.exists()) {
                shareToAction.shareImageToCustomizeApp(getApplication().getApplicationContext(), instagramApp,
                        file.getAbsolutePath(), "video");
                // "0" is sent right after the share is handed off, not after the user finishes
                // sharing.
                CommonUtils.sendUnityMessage(key, optionKey, "0");
            } else {
                CommonUtils.sendUnityMessage(key, optionKey, "2");
            }
        }
    }

    /**
     * @param localPath 本地文件路径
     * @function: 分享本地视频
     * 0 : 分享成功
     * 2 : 没有找到本地文件
     */
    public static void shareNative(String key, String optionKey, String localPath, String title) {
        initShareField();
        File file = new File(localPath);
        if (file.exists()) {
            String path = file.getAbsolutePath();
            // An empty or null title falls back to "Tell Friend".
            shareToAction.shareWithLocal(getApplication().getApplicationContext(), TextUtils.isEmpty(title) ? "Tell Friend" : title, path);
            CommonUtils.sendUnityMessage(key, optionKey, "0");
        } else {
            CommonUtils.sendUnityMessage(key, optionKey, "2");
        }
    }


    public static void copyStringToClipboard(String content) {
        ClipboardManager clipboardManager = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // The clip is plain text with a null label and replaces the current primary clip.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
        }
    }


    @SuppressLint("MissingPermission")
    public static void vibrator(long time) {

        Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator only log; time is the duration in milliseconds.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(time);
        } else {
            Loggers.LogE("当前设备不支持震动功能");
        }
    }

    /**
     * 设置权限验证
     */
    public static boolean checkPermission(String permission) {
        String pers = permission;
        // An empty or null permission is replaced by WRITE_EXTERNAL_STORAGE.
        if (TextUtils.isEmpty(permission)) {
            pers = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        // Below API 23 this is always true because permissions are granted at install time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getApplication().checkSelfPermission(pers) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission) {
        String p = permission;
        if (TextUtils.isEmpty(p)) {
            p = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 2 comes back in the activity's onRequestPermissionsResult; below API 23
            // nothing is requested.
            activity.requestPermissions(new String[]{p}, 2);
        }
    }

    public static void showToast(Activity activity, String msg) {
        // Short-duration toast on the given activity.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }


    public static void setGDPRListener(ShowGDPRListener listener) {
        // Replaces any earlier listener; it is kept in a static field.
        showGDPRListener = listener;
    }

    public interface ShowGDPRListener {
        void onGDPRResult(int agree);
    }

    public static void saveToAlbum(final String key, final String optionKey, final String filePath, final int type) {
        Log.d(TAG, "filePath === " + filePath + "Build code = " + Build.VERSION.SDK_INT);

        String model = Build.MODEL;

        // Above API 28 on a model whose name lacks "Pixel", saving goes through FileUtils; every
        // other device, e.g. a Pixel on API 30, uses the copy-and-scan path below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !model.contains("Pixel")) {
            if (checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                // Type 0 is an image and 1 a video; any other type sends no message at all.
                if (type == 0) {
                    FileUtils.saveImage(getApplication(), new File(filePath));
                    CommonUtils.sendUnityMessage(key, optionKey, "0");
                } else if (type == 1) {
                    FileUtils.saveVideo(getApplication(), new File(filePath));
                    CommonUtils.sendUnityMessage(key, optionKey, "0");
                }

            } else {
                // Without the permission the caller receives "2".
                checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                CommonUtils.sendUnityMessage(key, optionKey, "2");
            }

            return;
        }


        if (checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (type == 0) {
                // Destination is the external storage root plus the last path segment of filePath,
                // e.g. ".../cache/a.png" becomes "<external root>/a.png"; an existing file with
                // that name is overwritten.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + Uri.parse(filePath).getLastPathSegment());
                File old = new File(filePath);
                // 创建一个集合，存储新文件的信息

                List<String> paths = new ArrayList<>();
                List<String> mimeTypes = new ArrayList<>();

                // Per copyFile, 0 means the copy succeeded and -1 that it failed.
                int status = copyFile(old, file);

                if (status == 0) {
                    paths.add(file.getAbsolutePath());
                    // The MIME type is guessed from the original path's extension.
                    mimeTypes.add(getPhotoMimeType(filePath));
                    // Asks the media scanner to index the copied file so gallery apps can list it.
                    SingleMediaScanner scanner = new SingleMediaScanner(getApplication(), paths, mimeTypes);
                    scanner.scanFile();
                    CommonUtils.sendUnityMessage(key, optionKey, "0");
                } else {
                    CommonUtils.sendUnityMessage(key, optionKey, "2");
                }

            } else if (type == 1) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + Uri.parse(filePath).getLastPathSegment());
                File old = new File(filePath);

                List<String> paths = new ArrayList<>();
                List<String> mimeTypes = new ArrayList<>();

                int status = copyFile(old, file);
                if (status == 0) {
                    paths.add(file.getAbsolutePath());
                    // Videos are always announced as "video/mp4", whatever the file extension.
                    mimeTypes.add("video/mp4");

                    SingleMediaScanner scanner = new SingleMediaScanner(getApplication(), paths, mimeTypes);
                    scanner.scanFile();
                    CommonUtils.sendUnityMessage(key, optionKey, "0");
                } else {
                    CommonUtils.sendUnityMessage(key, optionKey, "2");
                }


            }
        } else {
            checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            CommonUtils.sendUnityMessage(key, optionKey, "2");
        }
    }

    /**
     * 文件类型Mime-Type(图片)，无法识别时默认为 image/jpeg
     */
    private static String getPhotoMimeType(final String path) {
        String photoMimeType = "image/jpeg";
        String lCaseStr = path.toLowerCase();
        // Suffixes are matched without a dot, so a name ending in "xpng" also counts as PNG;
        // unknown endings keep "image/jpeg".
        if (lCaseStr.endsWith("jpg") || lCaseStr.endsWith("jpeg")) {//.jpg .jpeg
            photoMimeType = "image/jpeg";
        } else if (lCaseStr.endsWith("png")) {//.png
            photoMimeType = "image/png";
        } else if (lCaseStr.endsWith("gif")) {//.gif
            photoMimeType = "image/gif";
        }
        return photoMimeType;
    }

    /**
     * 文件拷贝
     *
     * @return 0 拷贝成功，-1 失败
     */
    private static int copyFile(File srcFile, File desFile) {
        // try-with-resources closes both streams even on failure, which then leaves a partial
        // destination file and returns -1.
        try (InputStream input = new FileInputStream(srcFile);
             OutputStream output = new FileOutputStream(desFile)) {
            byte[] buf = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read() returns -1; an empty source gives an empty
            // destination and still returns 0.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            input.close();
            output.close();
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "copyFile: " + e.getMessage());
        }
        return -1;
    }

    /**
     * 拷贝文件
     *
     * @return 0 拷贝成功
     */
    public static int copyFile(String sourceFileName, final String newPath) {
        // The source is read from APK assets by asset name and the target is an absolute file
        // path; any failure returns -1.
        try (InputStream in = getApplication().getAssets().open(sourceFileName);
             OutputStream out = new FileOutputStream(newPath)) {

            int byteread = 0; // 读取的字节数
            byte[] buffer = new byte[1024];
            while ((byteread = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteread);
            }
            out.flush();
            out.close();
            in.close();

            return 0;
        } catch (Exception e) {
            Log.e(TAG, "copyFile: " + e.getMessage());
        }
        return -1;
    }

    // 下载接口
    public static void registerDownloadApk(Activity activity) {
        // Delegates registration to the DownLoadTask singleton.
        DownLoadTask.instance().registerDownloadApk(activity);
    }

    private static void downloadApk(String downLoadUrl) {
        // When a download is already running it only shows a toast; otherwise it starts
        // DownloadService with the URL as the intent data. Both branches need
        // DownLoadTask.instance().getActivity() to return a usable Activity.
        if (DownLoadTask.instance().downLoadState()) {
            Toast.makeText(DownLoadTask.instance().getActivity(), "下载中！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DownLoadTask.instance().getActivity(), "开始下载", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(DownLoadTask.instance().getActivity(), DownloadService.class);
            intent.setData(Uri.parse(downLoadUrl));
            DownLoadTask.instance().getActivity().startService(intent);
        }
    }

    // 跳转商店评分
    private static List<String> ShopMarketName = new ArrayList<String>(Arrays.asList("com.xiaomi.market", "com.huawei.appmarket", "com.oppo.market", "com.bbk.appstore"));

    // 跳转国内主流市场 评星
    public static void jumpToCommentCN() {
        String marketPackage = "";
        String packageName = getPackageName();
        for (String name : ShopMarketName) {
            if (isAppInstall(name)) {
                marketPackage = name;
                break;
            }
        }

        if (!TextUtils.isEmpty(marketPackage)) {
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(marketPackage);
                // NEW_TASK is required because the activity is started from the Application
                // context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            } catch (Exception e) {
                Loggers.LogE("open shop failed", e.getMessage());
            }

        } else {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getApplication().startActivity(intent);
            } catch (Exception e) {
                Loggers.LogE("open shop failed", e.getMessage());
            }
        }
    }

    public static void jumpToCommentGP() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Pinned to "com.android.vending"; if that app is absent, startActivity throws and the
        // catch only logs.
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getApplication().startActivity(intent);
        } catch (Exception e) {
            Loggers.LogE("open shop failed", e.getMessage());
        }
    }

    /**
     * Region codes matched against the default locale's country; both "GB" and "UK" are listed.
     */
    private static final String[] countryArr = {
            "BE", //  比利时
            "BG", //  保加利亚
            "CZ", //  捷克
            "DK", //  丹麦
            "DE", //  德国
            "EE", //  爱沙尼亚
            "IE", //  爱尔兰
            "GR", //  希腊
            "ES", //  西班牙
            "FR", //  法国
            "HR", //  克罗地亚
            "IT", //  意大利
            "CY", //  塞浦路斯
            "LV", //  拉脱维亚
            "LT", //  立陶宛
            "LU", //  卢森堡
            "HU", //  匈牙利
            "MT", //  马耳他
            "NL", //  荷兰
            "AT", //  奥地利
            "PL", //  波兰
            "PT", //  葡萄牙
            "RO", //  罗马尼亚
            "SI", //  斯洛文尼亚
            "SK", //  斯洛伐克
            "FI", //  芬兰
            "SE", //  瑞典
            "GB", //  英国
            "UK", //  英国
    };

    private static boolean containsIgnoreCase(String[] arr, String targetValue) {
        for (String s : arr) {
            // Linear scan ignoring case; a null target never matches, since equalsIgnoreCase(null)
            // is false.
            if (s.equalsIgnoreCase(targetValue))
                return true;
        }
        return false;
    }

    /**
     * @return :是否是欧盟国家
     */
    public static boolean checkGDPRCountry() {

        // Uses the device locale's region, not the SIM or network country; a locale without a
        // region gives "" and so false.
        String country = Locale.getDefault().getCountry();
        Loggers.LogE("checkGDPRCountry" + country);
        return containsIgnoreCase(countryArr, country);
    }

    public static String getAppName() {
        // A null from getApplication() throws here before the try, instead of returning null.
        if (getApplication().getApplicationContext() == null) {
            return null;
        }
        try {
            PackageManager packageManager = getApplication().getApplicationContext().getPackageManager();
            // The label comes from the manifest through PackageManager and is converted to a
            // String.
            return String.valueOf(packageManager.getApplicationLabel(getApplication().getApplicationContext().getApplicationInfo()));
        } catch (Throwable e) {
            Loggers.LogE("getAppName >> e:" + e.toString());
            return null;
        }
    }

    public static boolean checkClass(String className) {
        Class<?> clazz;
        boolean found = false;
        try {
            // Class.forName also initializes the class when found; only ClassNotFoundException is
            // caught, so linkage errors propagate.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Loggers.LogE("checkClass  = false" + e);
            e.printStackTrace();
            clazz = null;
        }
        if (clazz != null) {
            found = true;
        }
        return found;
    }


}
