// Stand-in for the billing verification service (purchase receipts, not served): every receipt is unpaid.
package com.qq.billing;

public class BillingVerifier {
    public static final int UNPAID = 0;

    public static int verify(String productId, String receipt, int category) {
        return UNPAID;
    }
}
