// Stand-in for the Adbrix analytics SDK: records and logs each purchase event instead of sending it.
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.ArrayList;
import java.util.List;

public class IgawAdbrix {
    /** One purchase event as the SDK was given it. */
    public static class Purchase {
        public final String orderId;
        public final IgawCommerceProductModel product;
        public final IgawCommerce.IgawPaymentMethod paymentMethod;

        Purchase(String orderId, IgawCommerceProductModel product, IgawCommerce.IgawPaymentMethod paymentMethod) {
            this.orderId = orderId;
            this.product = product;
            this.paymentMethod = paymentMethod;
        }
    }

    public static final List<Purchase> purchases = new ArrayList<>();

    public static void purchase(Context context, String orderId, IgawCommerceProductModel product,
                                IgawCommerce.IgawPaymentMethod paymentMethod) {
        purchases.add(new Purchase(orderId, product, paymentMethod));
        Log.i("IgawAdbrix", "purchase order=" + orderId + " " + product + " by " + paymentMethod);
    }
}
