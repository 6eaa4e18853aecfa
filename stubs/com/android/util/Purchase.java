// Part of the billing store stand-in (see IabHelper): one purchase of a sku.
package com.android.util;

public class Purchase {
	private final String sku;

	/**
	 * Holds only the sku, where the real Purchase parses it from the store's JSON.
	 */
	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
