// Stand-in for the MSA OAID SDK (device id service, not served): what the device offers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    boolean isLimited();
}
