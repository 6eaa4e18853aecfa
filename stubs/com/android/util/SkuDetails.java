// Part of the billing store stand-in (see IabHelper): one catalogue item, of type "inapp".
package com.android.util;

public class SkuDetails {
	private final String sku;
	private final String title;
	private final String price;
	private final String description;

	public SkuDetails(String sku, String title, String price, String description) {
		this.sku = sku;
		this.title = title;
		this.price = price;
		this.description = description;
	}

	public String getSku() {
		return sku;
	}

	/**
	 * Always "inapp", where the real SkuDetails returns its own item type, which can be "subs".
	 */
	public String getType() {
		return "inapp";
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}
}
