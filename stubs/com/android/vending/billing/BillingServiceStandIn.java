/*
 * Stand-in for the Play billing service, which is not rebuilt here: it holds the products its
 * caller adds and answers getSkuDetails for those asked. It knows nothing of purchases.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	private final Map<String, String> products = new HashMap<String, String>();

	public void addProduct(String productId, String price, String currencyCode, long priceMicros) throws JSONException {
		JSONObject details = new JSONObject();
		details.put("productId", productId);
		details.put("price", price);
		details.put("price_currency_code", currencyCode);
		details.put("price_amount_micros", priceMicros);
		products.put(productId, details.toString());
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (products.containsKey(sku)) {
				details.add(products.get(sku));
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}
}
