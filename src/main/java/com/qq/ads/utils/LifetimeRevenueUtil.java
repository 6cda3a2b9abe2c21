/*
 * Keeps a running revenue total in memory and persists it as a string under one preference key, so
 * the sum survives restarts. The constructor loads the saved value, which defaults to "0". Each
 * addRevenue call adds to the total with BigDecimal, rounds half-up to 8 decimal places, then
 * stores and returns the new total.
 */
package com.qq.ads.utils;

import com.qq.tools.CommPrefersUtils;
import com.qq.tools.Loggers;

import java.math.BigDecimal;

public class LifetimeRevenueUtil {

    private static final String LIFETIME_REVENUE = "ads_type_total_revenue";

    private double mTotalRevenue;

    public LifetimeRevenueUtil() {
        try {
            // If the stored string cannot be parsed, the catch leaves the total at 0.0.
            mTotalRevenue =Double.parseDouble(CommPrefersUtils.getString(LIFETIME_REVENUE,"0"));
            Loggers.LogE("初始化本地累计值TotalRevenue == " + mTotalRevenue);
        } catch (Exception e) {

        }
    }

    public double addRevenue(double revenue) {
        try {
            BigDecimal addRevenue = new BigDecimal(revenue);
            BigDecimal srcRevenue = new BigDecimal(mTotalRevenue);
            // Adding 0.2 to 0.1 gives 0.30000000000000001665…, because new BigDecimal(double)
            // keeps binary noise; rounding to 8 places brings it back to 0.3.
            mTotalRevenue = srcRevenue.add(addRevenue).setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
            Loggers.LogE("当前累计值TotalRevenue == " + mTotalRevenue);
            CommPrefersUtils.putString(LIFETIME_REVENUE,String.valueOf(mTotalRevenue));
            return mTotalRevenue;
        } catch (Exception e) {
            Loggers.LogE("LifetimeRevenueUtil 异常 msg = " + e.getMessage());
        }
        // On failure the caller receives 0 rather than the running total.
        return 0d;
    }
}
