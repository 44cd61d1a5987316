package com.valberia.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the store signed it: its JSON data and the signature of that data. */
public class Purchase {
	private final String json;
	private final String signature;
	final String sku;
	final String token;

	/** itemType is the store's item type; this game sells only in-app items ("inapp"). */
	public Purchase(String itemType, String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		this.json = json;
		this.signature = signature;
		sku = o.optString("productId");
		token = o.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return json;
	}

	public String getSignature() {
		return signature;
	}
}
