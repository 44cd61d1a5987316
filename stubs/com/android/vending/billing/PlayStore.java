/*
 * Stand-in for the Google Play Store app behind its in-app billing service: it supports in-app
 * items, owns nothing, and the purchase screen it hands out does not pay. Only a test's own call
 * makes it hold an owned purchase (own) or complete the purchase last started (pay). Purchases
 * are JSON signed SHA1withRSA with the store's own key, Base64 like Play's signatures.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlayStore extends IInAppBillingService.Stub {
	private final Context context;
	private final KeyPair key;
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private String[] started;
	private int orders;

	public PlayStore(Context context) throws Exception {
		this.context = context;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		key = generator.generateKeyPair();
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
			String type, String developerPayload) {
		started = new String[] {packageName, sku, developerPayload};
		Intent screen = new Intent("com.android.vending.billing.PURCHASE")
				.setPackage("com.android.vending").putExtra("sku", sku);
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String token) {
		return owned.remove(token) != null ? 0 : 8; // 8: item not owned
	}

	/** Test call: the player owns sku. Returns "json signature". */
	public synchronized String own(String sku) throws Exception {
		String[] purchase = sign(context.getPackageName(), sku, "");
		return purchase[0] + " " + purchase[1];
	}

	/** Test call: the last started purchase is paid; returns the purchase screen's result data. */
	public synchronized Intent pay() throws Exception {
		String[] purchase = sign(started[0], started[1], started[2]);
		return new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", purchase[0])
				.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
	}

	private String[] sign(String packageName, String sku, String payload) throws Exception {
		orders++;
		String token = "token." + orders;
		String json = new JSONObject().put("orderId", "GPA." + orders)
				.put("packageName", packageName).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", payload).put("purchaseToken", token).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key.getPrivate());
		signer.update(json.getBytes("UTF-8"));
		String[] purchase = {json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)};
		owned.put(token, purchase);
		return purchase;
	}
}
