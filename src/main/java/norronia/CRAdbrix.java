/*
 * Reports a single-product purchase to the Adbrix commerce SDK. initialize stores the Activity and
 * purchase passes it to the SDK, so initialize must run before purchase.
 */
package norronia;

import android.app.Activity;
import android.util.Log;

import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductAttrModel;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.HashMap;

public class CRAdbrix {
    
    private static final String LOG_TAG = "dw adbrix";
    /**
     * Set by initialize and read only by purchase.
     */
    private static Activity _activity;

    public static void initialize(Activity activity) {
        Log.i(LOG_TAG, "initialize");
        _activity = activity;
    }
	
	/**
	 * Casts price and discount from int to double and sends one product with the given quantity
	 * and category. The price is in Korean won and the payment is tagged as mobile. A fixed
	 * attribute map is attached to the product.
	 */
	static void purchase(String orderID, String productID, String productName, int price, int discount, int quantity, String category) {
        Log.i(LOG_TAG, "call purchase, OrderID:" +  orderID + " prudoctID:" + productID + " prict:" + price);
		
        HashMap<String, String> attrMap = new HashMap<String, String>();
        attrMap.put("att1","value1");
        attrMap.put("att2","value2");
        attrMap.put("att3","value3");
        IgawCommerceProductAttrModel attr = new IgawCommerceProductAttrModel(attrMap);
        IgawAdbrix.purchase(_activity, orderID, 
				IgawCommerceProductModel.create(
					productID,
					productName,
					(double)price,
					(double)discount,
					quantity,
					IgawCommerce.Currency.KR_KRW,
					IgawCommerceProductCategoryModel.create(
						category
					),
					attr),
				IgawCommerce.IgawPaymentMethod.MobilePayment);
    }
}
