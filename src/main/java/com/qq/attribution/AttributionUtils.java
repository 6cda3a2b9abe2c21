/*
 * Persists attribution and ad-revenue state in the shared preferences returned by
 * CommPrefersUtils, using one key per value and a fixed default on read. Every accessor looks the
 * preferences up twice. When they are null, a save does nothing and a read returns the default, so
 * a value saved before the preferences exist is lost. The eCPM savers add a new amount onto a
 * running total through add, store the sum as a string, and return it, while the matching getters
 * return that string without parsing it. Writes use apply, so they reach disk asynchronously but
 * later reads in the same process already see them.
 */
package com.qq.attribution;

import com.qq.tools.CommPrefersUtils;

import java.math.BigDecimal;
import java.math.MathContext;

public class AttributionUtils {

    /**
     * Stored under "af_conversion_data_status". getAfDataStatus reads the same key and yields
     * false if the flag was never saved or the preferences are null.
     */
    public static void saveAfDataStatus(boolean status) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putBoolean("af_conversion_data_status",
                    status).apply();
        }
    }

    public static boolean getAfDataStatus() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getBoolean("af_conversion_data_status",
                    false);
        }
        return false;
    }

    /**
     * A null openid removes the key, because SharedPreferences.Editor.putString with null acts as
     * remove; getWXOpenIdData then returns the empty default.
     */
    public static void saveWXOpenIdData(String openid) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putString("wx_open_id_data",
                    openid).apply();
        }
    }

    public static String getWXOpenIdData() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getString("wx_open_id_data",
                    "");
        }
        return "";
    }

    public static void saveAfConversionData(String data) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putString("af_conversion_data",
                    data).apply();
        }
    }

    public static String getAfConversionData() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getString("af_conversion_data",
                    "");
        }
        return "";
    }

    /**
     * The value is kept under "af_sub1_data", a key not named after the tracker, and getAfTracker
     * must read that same key.
     */
    public static void saveAfTracker(String afTracker) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putString("af_sub1_data",
                    afTracker).apply();
        }
    }

    public static String getAfTracker() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getString("af_sub1_data",
                    "");
        }
        return "";
    }

    public static void saveAfInitCompleteStatus(boolean status) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putBoolean("af_init_call_complete",
                    status).apply();
        }
    }

    public static boolean getAfInitCompleteStatus() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getBoolean("af_init_call_complete",
                    false);
        }
        return false;
    }

    /**
     * Stored under "af_sub2_data"; getAfActivate reads it back and returns "" when it is absent.
     */
    public static void saveAfActivate(String afActivate) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putString("af_sub2_data",
                    afActivate).apply();
        }
    }

    public static String getAfActivate() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getString("af_sub2_data",
                    "");
        }
        return "";
    }

    /**
     * Stored under "af_sub3_data"; getAfKeyEvent reads it back and returns "" when it is absent.
     */
    public static void saveAfKeyEvent(String afKeyEvent) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putString("af_sub3_data",
                    afKeyEvent).apply();
        }
    }

    public static String getAfKeyEvent() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getString("af_sub3_data",
                    "");
        }
        return "";
    }

    /**
     * The key does not follow the method name, so change saveHasActivate and getHasActivate
     * together.
     */
    public static void saveHasActivate(boolean status) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putBoolean("bytedance_activate_status",
                    status).apply();
        }
    }

    public static boolean getHasActivate() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getBoolean("bytedance_activate_status",
                    false);
        }
        return false;
    }

    public static void saveAdKeyActionEventStatus(boolean status) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putBoolean("ad_key_action_event_status",
                    status).apply();
        }
    }

    public static boolean getAdKeyActionEventStatus() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getBoolean("ad_key_action_event_status",
                    false);
        }
        return false;
    }

    /**
     * The count is overwritten, not incremented. To keep a tally, a caller reads getRewardedCount,
     * adds to it and saves the result; saveInterCount works the same way.
     */
    public static void saveRewardedCount(int count) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putInt("af_rewarded_count",
                    count).apply();
        }
    }

    public static int getRewardedCount() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getInt("af_rewarded_count",
                    0);
        }
        return 0;
    }

    public static void saveInterCount(int count) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putInt("af_inter_count",
                    count).apply();
        }
    }

    public static int getInterCount() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getInt("af_inter_count",
                    0);
        }
        return 0;
    }

    /**
     * Returns value + me and stores it under "all_ad_total_eCpm". When me <= 0 nothing is stored
     * and 0.0 is returned, not value, so a caller that saves the return value as its total would
     * reset it. Example: value 1.25 and me 0.5 store "1.75" and return 1.75.
     */
    public static double saveAllAdTypeECpm(double value, double me) {
        if (me > 0) {
            double result = add(value, me);
            if (CommPrefersUtils.getSharedPreferences() != null) {
                CommPrefersUtils.getSharedPreferences().edit().putString("all_ad_total_eCpm",
                        String.valueOf(result)).apply();
            }
            // The sum is returned even when the preferences are null and nothing was stored.
            return result;
        }
        return 0.0;
    }

    /**
     * Returns the stored text, or "0.0" when absent, so a caller must parse it, for example with
     * Double.parseDouble, before passing it back as value.
     */
    public static String getAllAdTypeECpm() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getString("all_ad_total_eCpm",
                    "0.0");
        }
        return "0.0";
    }

    /**
     * Uses the same rule as saveAllAdTypeECpm (accumulate when me > 0, otherwise return 0.0) but
     * keeps its own total under "af_rewarded_eCpm".
     */
    public static double saveRewardedECpm(double value, double me) {
        if (me > 0) {
            double result = add(value, me);
            if (CommPrefersUtils.getSharedPreferences() != null) {
                CommPrefersUtils.getSharedPreferences().edit().putString("af_rewarded_eCpm",
                        String.valueOf(result)).apply();
            }
            return result;
        }
        return 0.0;
    }

    public static String getRewardedECpm() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getString("af_rewarded_eCpm",
                    "0.0");
        }
        return "0.0";
    }

    /**
     * Same accumulate-and-store rule, kept under "af_inter_eCpm" and read back by getInterECpm.
     */
    public static double saveInterECpm(double value, double me) {
        if (me > 0) {
            double result = add(value, me);
            if (CommPrefersUtils.getSharedPreferences() != null) {
                CommPrefersUtils.getSharedPreferences().edit().putString("af_inter_eCpm",
                        String.valueOf(result)).apply();
            }
            return result;
        }
        return 0.0;
    }

    public static String getInterECpm() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getString("af_inter_eCpm",
                    "0.0");
        }
        return "0.0";
    }

    public static void saveFirstInstallDate(long time) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putLong("af_first_install_date",
                    time).apply();
        }
    }

    /**
     * Returns the long exactly as it was saved, or 0L if nothing was saved or the preferences are
     * null.
     */
    public static long getFirstInstallDate() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getLong("af_first_install_date",
                    0L);
        }
        return 0L;
    }

    // Decimal-exact addition, rounded to DECIMAL32 precision
    public static double add(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so 0.1 + 0.2 yields exactly 0.3 instead
        // of 0.30000000000000004. DECIMAL32 keeps only 7 significant digits with half-even
        // rounding, so large totals lose their fraction: 1234567.8 + 0.1 becomes 1234568.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2, MathContext.DECIMAL32).doubleValue();
    }


    // Decimal division with 7 fractional digits, rounded half up
    public static double div(double v1, double v2) {
        // The quotient keeps 7 decimal places, rounded half up: 1 / 3 gives 0.3333333 and 2 / 3
        // gives 0.6666667. A v2 of 0 makes divide throw ArithmeticException, which propagates to
        // the caller.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, 7, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
