// Stand-in for the MSA OAID SDK (device id service, not served): hears the SDK's answer.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
