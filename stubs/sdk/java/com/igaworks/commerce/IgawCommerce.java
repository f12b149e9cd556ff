// Stand-in for the Adbrix commerce SDK's currency and payment method constants.
package com.igaworks.commerce;

public class IgawCommerce {
    public enum Currency { KR_KRW }

    public enum IgawPaymentMethod { MobilePayment }
}
