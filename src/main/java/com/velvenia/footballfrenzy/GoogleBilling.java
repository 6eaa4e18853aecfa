/*
 * Connects the game's native code to in-app billing through IabHelper and reports each outcome
 * back as an int code through nativeactionFinished, together with the caller's callback address.
 * setup must run first to store the activity and GL view. init then reads the product list from
 * the skuitems.txt asset and starts IabHelper setup, and loadSKUItems queries the store and marks
 * owned items. The getSku* readers have an inventory only after that query succeeds. purchase and
 * consumePurchase update the purchase counts in the shared shopItemList, and stop disposes the
 * helper.
 */
package com.velvenia.footballfrenzy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class GoogleBilling {
	static Activity me = null;
	/**
	 * Public so FootballFrenzy.onActivityResult can pass purchase results to it; null before init
	 * and after stop.
	 */
	public static IabHelper mHelper = null;
	public static final boolean isDebug = true;
	static GLSurfaceView mGLSurfaceView = null;
	/**
	 * Set only by a successful loadSKUItems; the getSku* readers and the already-owned branch of
	 * purchase read it.
	 */
	static Inventory _inventory = null;
	private static List<ShopItem> shopItemList = null;
	
	/**
	 * Result codes sent as resultCode to nativeactionFinished; consumePurchase reports its outcome
	 * with the PURCHASE_ codes.
	 */
	public static int INIT_BILLING_NO = 0;
	public static int INIT_BILLING_YES = 1;
	public static int LOADSKUITEMS_ITEMS_YES = 2;
	public static int LOADSKUITEMS_ITEMS_NO = 3;
	public static int PURCHASE_SUCCESS = 4;
	public static int PURCHASE_ALREADY_PURCHASED = 5;
	public static int PURCHASE_FAIL = 6;
	public static int CONSUMEPURCHASE_YES = 7;
	public static int CONSUMEPURCHASE_NO = 8;
	public static int CONSUMEPURCHASE_NONCONSUMABLE = 9;
	
	
	private static String getkeyE()
	{
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsGFZ1ZAZSIqwIzxCXJNYheZR1KGj5iNpy3frIxeacVi";
	}
	
	private static String getkeyd()
	{
		return "/sbRpBdXCukvOITivKT";
	}
	
	private static String getkeyW()
	{
		return "/2F9hM+qbE+c4b46qqIuOwPzE307CnFXV5m2uTz0NNNrJM78qkz7st30Zlo+m8IvdYT9pSUgdAeb2EWnDSxmsJPbS8xdGf4ivHnfutqDI9a";
	}
	
	private static String getkeyI()
	{
		return "+wI9eBAfJwHQoiwhV94UN6CDDqESLOFAjyzX5z2EjJKQCGFmcq3eAyITieGDRFJUKqOMzFRAZQ42Eni7dF3xbxRTPyb4Up+k5hJO3AifMIz";
	}
	
	private static String getkeyn()
	{
		return "//XmQkk4p9TOaNdxzLU3mpfQ5joTGXEwbQIXp0ScmrzM6TvTSOR6dvvDqlZqz2tc9wIDAQAB";
	}
	
	public static void setup(Activity me, GLSurfaceView vw) {
		GoogleBilling.me = me;
		GoogleBilling.mGLSurfaceView = vw;

	}

	/**
	 * Returns true only when IabHelper setup was started, and the setup outcome arrives later
	 * through the listener; with no activity set, INIT_BILLING_NO is reported at once and false
	 * returned.
	 */
	public static boolean init(final long callback_address) {
		boolean started = false;
		
		if (me == null) {
			Log.d("GoogleBilling", "Activity not set!");
			nativeactionFinished(callback_address, INIT_BILLING_NO);
		} else {
			getItemList(); 
			if (shopItemList == null)
			{
				nativeactionFinished(callback_address, INIT_BILLING_NO);
			}else{
				// The five pieces are joined in the order E, d, W, I, n to form the key string
				// IabHelper is built with, so changing the order or any piece changes the key.
				mHelper = new IabHelper(me,getkeyE()+getkeyd()+getkeyW()+getkeyI()+getkeyn());
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(final IabResult result) {
						Log.d("GoogleBilling:", "Result:" + result);
						
						int resultMessage = INIT_BILLING_NO;						
						if (result.isSuccess()) {
							resultMessage = INIT_BILLING_YES;
						} 
						nativeactionFinished(callback_address, resultMessage);
					}
				});
				started = true;
			}			
		}
		return started;
	}
	
	/**
	 * Rebuilds shopItemList from skuitems.txt, one product per line as id;flag, and every line
	 * needs a ';' so the split has a second field. A flag of exactly "1" marks the product
	 * consumable: "gems;1" is consumable, "noads;0" is not.
	 */
	private static void getItemList()
	{
		Log.d("GoogleBilling", "Get itemlist");
		shopItemList = new ArrayList<ShopItem>();
		AssetManager am = me.getAssets();	
		InputStream is = null;		
		try {
			is = am.open("skuitems.txt");		
		} catch (IOException e) {			
			e.printStackTrace();
		}
		InputStreamReader inputStreamReader = new InputStreamReader(is);
		BufferedReader f = new BufferedReader(inputStreamReader);
		String line = null;
		
		try {
			line = f.readLine();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		
		
		while (line != null) {
			try {
				Log.d("GoogleBilling", line);
				ShopItem newItem = new ShopItem();
				String[] splitString = line.split(";");
				newItem.setId(splitString[0]);
				if (splitString[1].equals("1"))
				{
					newItem.setConsumable(true);
				}
				shopItemList.add(newItem);
				line = f.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Linear search that stops at the first matching id and returns null when none matches, so
	 * callers that dereference the result rely on the id being listed in skuitems.txt.
	 */
	static ShopItem getItemFromShopItemList(String id)
	{
		boolean found = false;
		ShopItem item = null;
		for (int x = 0; !found && x < shopItemList.size(); x++)
		{
			if (shopItemList.get(x).getId().equals(id))
			{
				item = shopItemList.get(x);
				found = true;
			}
		}
		return item;
	}

	/**
	 * Needs a successful init so mHelper exists; queries the store, with product details, for
	 * every id in shopItemList in list order.
	 */
	public static void loadSKUItems(final long callback_address) {
		final List<String> items2 = new ArrayList<String>();
		for (int x = 0; x < shopItemList.size(); x++) {
			items2.add(shopItemList.get(x).getId());
			Log.d("Billing:", "Fetching item:" + items2.get(x));
		}
		
		mHelper.queryInventoryAsync(true, items2, 
				new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(final IabResult result,final Inventory inventory) {
				
				int resultMessage = LOADSKUITEMS_ITEMS_NO;
				if (result.isSuccess()) {
					_inventory = inventory;
					resultMessage = LOADSKUITEMS_ITEMS_YES;
					// Each product the inventory already owns is set to a count of 1, so
					// isPurchased reflects store ownership after loading; products not owned keep
					// their current count.
					ListIterator<ShopItem> litr = shopItemList.listIterator();
					while (litr.hasNext())
					{
						ShopItem element = litr.next();
						if (_inventory.hasPurchase(element.getId()))
						{
							element.setPurchased(1);
						}
					}
				}
				nativeactionFinished(callback_address, resultMessage);
			}
		});
	}

	/**
	 * These readers need a successful loadSKUItems whose query included the id, since they read
	 * the stored inventory's details.
	 */
	public static String getSkuDescription(final String item) {
		return _inventory.getSkuDetails(item).getDescription();
	}

	public static String getSkuPrice(final String item) {
		return _inventory.getSkuDetails(item).getPrice();
	}

	public static String getSkuDetails(final String item) {
		return _inventory.getSkuDetails(item).getSku();
	}

	public static String getSkuTitle(final String item) {
		return _inventory.getSkuDetails(item).getTitle();
	}

	public static String getSkuType(final String item) {
		return _inventory.getSkuDetails(item).getType();
	}

	/**
	 * Ids missing from shopItemList give false, and any positive count, such as 2 after two
	 * consumed purchases, gives true.
	 */
	public static boolean isPurchased(final String item) {
		ShopItem shopItem = getItemFromShopItemList(item);
		boolean result = false;
		if (shopItem != null)
		{
			if (shopItem.getPurchased() > 0)
			{
				result = true;
			}else{
				result = false;
			}
		}
	
		return result;
	}

	public static void purchase(final String item, final int amount, final long callback_address) {
		Log.d("GoogleBilling", "Trying to purchase item:" + item);

		// The flow starts on the UI thread; request code 10001 comes back through
		// FootballFrenzy.onActivityResult to mHelper, and the literal "android_id" goes as the
		// extra payload.
		me.runOnUiThread(new Runnable() {
			public void run() {
				String id = "android_id";
				
				mHelper.launchPurchaseFlow(me, item, 10001, 
						new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
						Log.d("GoogleBilling", "result:" + result);

						int resultMsg = PURCHASE_FAIL;

						// A consumable goes to consumePurchase, which sends the final code itself,
						// so this listener returns without reporting; a non-consumable is marked
						// owned and PURCHASE_SUCCESS is sent below.
						if (result.isSuccess()) {
							Log.d("GoogleBilling", "Purchase success");
							resultMsg = PURCHASE_SUCCESS; 
							ShopItem shopItem = getItemFromShopItemList(item);
							if (shopItem.isConsumable())
							{
								consumePurchase(purchase, callback_address);
								return;
							}else{
								shopItem.setPurchased(1);
							}
						} 
						// 7: item already owned
						if (result.getResponse() == 7) {
							// An owned consumable is consumed from the stored inventory, which
							// needs an earlier loadSKUItems that included the item; an owned
							// non-consumable is marked and reported as already purchased.
							resultMsg = PURCHASE_ALREADY_PURCHASED;
							Log.d("GoogleBilling", "Already purchased");
							ShopItem shopItem = getItemFromShopItemList(item);
							if (shopItem.isConsumable())
							{
								consumePurchase(_inventory.getPurchase(item), callback_address);
								return;			
							}else{
								shopItem.setPurchased(1);
							}
						} 
						// Any failure other than response 7 arrives here still set to
						// PURCHASE_FAIL.
						nativeactionFinished(callback_address, resultMsg);
					}

				}, id);
			}
		});
	}
	
	/**
	 * A successful consume adds one to the item's count, so 0 becomes 1 and a second consume makes
	 * 2, and PURCHASE_SUCCESS is sent from the listener; a failed consume sends PURCHASE_FAIL by
	 * queueing the call on mGLSurfaceView's thread.
	 */
	public static void consumePurchase(final Purchase purchase, final long callback_address) {
		Log.d("GoogleBilling", "Trying to consume item:" + purchase.getSku());
		
		mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(final Purchase purchase, final IabResult result) {
				if (result.isSuccess()) {
					Log.d("GoogleBilling", "Consumed item:" + purchase.getSku());
					ShopItem myItem = getItemFromShopItemList(purchase.getSku());
					myItem.setPurchased(myItem.getPurchased()+1);
					nativeactionFinished(callback_address, PURCHASE_SUCCESS);
					
				} else {
					mGLSurfaceView.queueEvent(new Runnable() {
						public void run() {
							nativeactionFinished(callback_address, PURCHASE_FAIL);
						}
					});
				}
			}
		} );
	}

	/**
	 * Disposal runs on the UI thread and leaves mHelper null, so init must run again before
	 * loadSKUItems or purchase.
	 */
	public static void stop() {
		me.runOnUiThread(new Runnable() {
			public void run() {
				if (mHelper != null)
					mHelper.dispose();
				mHelper = null;
			}
		});
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW for it, started from the stored activity.
	 */
	public static void openUrl(final String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		me.startActivity(browserIntent);
	}

	/**
	 * Implemented in the cocos2dcpp library; callbackAddress is whatever the caller supplied,
	 * passed back unchanged.
	 */
	static native void nativeactionFinished(long callbackAddress, int resultCode);
}
