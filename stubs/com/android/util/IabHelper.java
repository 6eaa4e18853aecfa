// Stand-in for the in-app billing store: the store is not rebuilt. Its state is static, shared by
// every helper: a catalogue that only a test fills, and the owned purchases, none at start. It
// answers unpaid: a sku becomes owned only when the purchase screen returns RESULT_OK.
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	static final Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
	static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	private int purchaseRequestCode;
	private String purchaseSku;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** The key is handed in and not checked. */
	public IabHelper(Context context, String base64PublicKey) {}

	/** A test's call: opens the store with this catalogue and nothing owned. */
	public static void openStore(SkuDetails... details) {
		catalogue.clear();
		owned.clear();
		for (SkuDetails d : details) {
			catalogue.put(d.getSku(), d);
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Calls back at once with success, where the real helper binds to the Play billing service
		// and reports setup only after it connects.
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful"));
	}

	/**
	 * Answers on the calling thread, where the real helper queries on a background thread and
	 * posts the result back.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		inventory.purchases.putAll(owned);
		if (querySkuDetails) {
			for (String sku : skus) {
				if (catalogue.containsKey(sku)) {
					inventory.details.put(sku, catalogue.get(sku));
				}
			}
		}
		listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refreshed"), inventory);
	}

	/** Opens the store's purchase screen; its result comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
		if (owned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.ITEM_ALREADY_OWNED, "Item already owned"), null);
			return;
		}
		purchaseRequestCode = requestCode;
		purchaseSku = sku;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode == Activity.RESULT_OK) {
			Purchase purchase = new Purchase(purchaseSku);
			owned.put(purchaseSku, purchase);
			listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Purchase successful"), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "User cancelled"), null);
		}
		return true;
	}

	/**
	 * Consumes synchronously on the caller's thread, where the real consumeAsync works on a
	 * background thread.
	 */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (owned.remove(purchase.getSku()) != null) {
			listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Consumed"));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(IabResult.ITEM_NOT_OWNED, "Item not owned"));
		}
	}

	public void dispose() {
		purchaseListener = null;
	}
}
