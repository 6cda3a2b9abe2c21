// Stand-in for the MSA OAID SDK (device id service, not served): this device offers no OAID,
// so init answers "not supported" through the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static void InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        listener.onSupport(new IdSupplier() {
            public boolean isSupported() {
                return false;
            }

            public String getOAID() {
                return "";
            }

            public boolean isLimited() {
                return false;
            }
        });
    }
}
