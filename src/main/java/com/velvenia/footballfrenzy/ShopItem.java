/*
 * Holds one product from skuitems.txt: its id, whether it is consumable, and a purchase count
 * where 0 means not owned; GoogleBilling sets owned non-consumables to 1 and adds one per consumed
 * purchase.
 */
package com.velvenia.footballfrenzy;

public class ShopItem
{
	private boolean consumable;
	private String id;
	private int purchased;
	
	ShopItem()
	{
		setId("");
		setConsumable(false);
		setPurchased(0);
	}
	
	public boolean isConsumable() {
		return consumable;
	}

	public void setConsumable(boolean consumable) {
		this.consumable = consumable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public int getPurchased() {
		return purchased;
	}

	public void setPurchased(int i) {
		this.purchased = i;
	}
}
