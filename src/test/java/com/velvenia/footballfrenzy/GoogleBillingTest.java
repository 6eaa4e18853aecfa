/*
 * Runs GoogleBilling's static billing calls against the in-memory store in stubs/com/android/util,
 * with ShadowGoogleBilling recording every result code. Before each test the store is reopened
 * with two catalogue items and a new activity is set up; the store's state is static, so this
 * reset keeps tests apart. A purchase completes only when the purchase screen's result is
 * delivered, which buy() does through receiveResult. Most tests call initAndLoad first, so only
 * the codes from the step under test are compared.
 */
package com.velvenia.footballfrenzy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.util.IabHelper;
import com.android.util.Purchase;
import com.android.util.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shadow intercepts the native callback so the codes can be read back here instead of reaching
 * the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleBilling.class)
public class GoogleBillingTest {
	// From src/main/assets/skuitems.txt.
	static final String CONSUMABLE = "coins_pack";
	/**
	 * The tests below show NON_CONSUMABLE staying owned once bought, while CONSUMABLE is consumed
	 * after each purchase.
	 */
	static final String NON_CONSUMABLE = "remove_ads";

	FootballFrenzy activity;

	@Before
	public void startGame() {
		// The list is static, so it is cleared first to keep codes from an earlier test out.
		ShadowGoogleBilling.codes.clear();
		IabHelper.openStore(new SkuDetails(CONSUMABLE, "Coins", "$0.99", "A bag of coins"),
				new SkuDetails(NON_CONSUMABLE, "No ads", "$1.99", "Removes the ads"));
		activity = Robolectric.setupActivity(FootballFrenzy.class);
	}

	/**
	 * Uses callback address 1, then drops the init and load codes so each test compares only its
	 * own.
	 */
	private void initAndLoad() {
		GoogleBilling.init(1);
		GoogleBilling.loadSKUItems(1);
		ShadowGoogleBilling.codes.clear();
	}

	/** Buys the item as the game does; the store's purchase screen answers with resultCode. */
	private void buy(String item, int resultCode) {
		GoogleBilling.purchase(item, 1, 1);
		// The screen's intent is read back from the activity and answered with resultCode; that
		// answer decides whether the store records the sku as owned.
		Intent purchaseScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(purchaseScreen, resultCode, new Intent());
	}

	@Test
	public void initReadsTheItemsOnlyOnceAnActivityIsSetUp() {
		assertTrue(GoogleBilling.init(1));
		assertEquals(asList(GoogleBilling.INIT_BILLING_YES), ShadowGoogleBilling.codes);

		ShadowGoogleBilling.codes.clear();
		// With GoogleBilling.me cleared, init returns false and reports INIT_BILLING_NO instead.
		GoogleBilling.me = null;
		assertFalse(GoogleBilling.init(1));
		assertEquals(asList(GoogleBilling.INIT_BILLING_NO), ShadowGoogleBilling.codes);
	}

	@Test
	public void loadSkuItemsMarksWhatTheStoreHoldsAsOwned() {
		initAndLoad();
		buy(NON_CONSUMABLE, Activity.RESULT_OK);
		// After the paid purchase the store already owns NON_CONSUMABLE, so the next load must
		// report it from the queried inventory alone.
		GoogleBilling.init(1);
		ShadowGoogleBilling.codes.clear();

		GoogleBilling.loadSKUItems(1);
		assertEquals(asList(GoogleBilling.LOADSKUITEMS_ITEMS_YES), ShadowGoogleBilling.codes);
		assertTrue(GoogleBilling.isPurchased(NON_CONSUMABLE));
		assertFalse(GoogleBilling.isPurchased(CONSUMABLE));
		// An sku outside the catalogue is simply not owned; no exception is expected.
		assertFalse(GoogleBilling.isPurchased("unknown"));
	}

	@Test
	public void skuGettersGiveTheCatalogueValues() {
		initAndLoad();
		assertEquals("No ads", GoogleBilling.getSkuTitle(NON_CONSUMABLE));
		assertEquals("$1.99", GoogleBilling.getSkuPrice(NON_CONSUMABLE));
		assertEquals("Removes the ads", GoogleBilling.getSkuDescription(NON_CONSUMABLE));
		// getSkuDetails gives back the sku string itself, not a description.
		assertEquals(NON_CONSUMABLE, GoogleBilling.getSkuDetails(NON_CONSUMABLE));
		assertEquals("inapp", GoogleBilling.getSkuType(NON_CONSUMABLE));
	}

	@Test
	public void nonConsumableIsOwnedOnlyWhenPaidAndOnlyOnce() {
		initAndLoad();
		// A cancelled screen reports PURCHASE_FAIL and owns nothing; a paid one owns the sku; the
		// third call is refused at once because the store already owns it, so no screen opens and
		// the code is PURCHASE_ALREADY_PURCHASED.
		buy(NON_CONSUMABLE, Activity.RESULT_CANCELED);
		assertEquals(asList(GoogleBilling.PURCHASE_FAIL), ShadowGoogleBilling.codes);
		assertFalse(GoogleBilling.isPurchased(NON_CONSUMABLE));

		buy(NON_CONSUMABLE, Activity.RESULT_OK);
		assertTrue(GoogleBilling.isPurchased(NON_CONSUMABLE));

		GoogleBilling.purchase(NON_CONSUMABLE, 1, 1);
		assertEquals(asList(GoogleBilling.PURCHASE_FAIL, GoogleBilling.PURCHASE_SUCCESS,
				GoogleBilling.PURCHASE_ALREADY_PURCHASED), ShadowGoogleBilling.codes);
	}

	@Test
	public void consumableIsConsumedAndCountedOnEachPurchase() {
		initAndLoad();
		// Each paid purchase of CONSUMABLE raises its purchased count by one (1, then 2), and the
		// store no longer holds it afterwards, so it was consumed each time.
		buy(CONSUMABLE, Activity.RESULT_OK);
		assertEquals(1, GoogleBilling.getItemFromShopItemList(CONSUMABLE).getPurchased());
		buy(CONSUMABLE, Activity.RESULT_OK);
		assertEquals(2, GoogleBilling.getItemFromShopItemList(CONSUMABLE).getPurchased());
		assertEquals(asList(GoogleBilling.PURCHASE_SUCCESS, GoogleBilling.PURCHASE_SUCCESS), ShadowGoogleBilling.codes);

		GoogleBilling.loadSKUItems(1);
		assertFalse(GoogleBilling._inventory.hasPurchase(CONSUMABLE));
	}

	@Test
	public void consumingWhatTheStoreDoesNotHoldFailsOnTheGlThread() throws InterruptedException {
		initAndLoad();
		// The store holds no NON_CONSUMABLE, so consuming it fails. The code arrives from another
		// thread, so it is polled for up to 500 × 10 ms = 5 s, and that thread's name must start
		// with GLThread, the name GLSurfaceView gives its render thread.
		GoogleBilling.consumePurchase(new Purchase(NON_CONSUMABLE), 1);
		for (int i = 0; i < 500 && ShadowGoogleBilling.codes.isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertEquals(asList(GoogleBilling.PURCHASE_FAIL), ShadowGoogleBilling.codes);
		assertTrue(ShadowGoogleBilling.lastThread.startsWith("GLThread"));
	}

	@Test
	public void afterStopPurchaseResultsAreNotPassedOn() {
		initAndLoad();
		GoogleBilling.purchase(NON_CONSUMABLE, 1, 1);
		Intent purchaseScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
		// After stop() the helper is gone, so the screen's later answer must be dropped: no code
		// is recorded and nothing is owned.
		GoogleBilling.stop();
		assertNull(GoogleBilling.mHelper);

		shadowOf(activity).receiveResult(purchaseScreen, Activity.RESULT_OK, new Intent());
		assertTrue(ShadowGoogleBilling.codes.isEmpty());
		assertFalse(GoogleBilling.isPurchased(NON_CONSUMABLE));
	}

	@Test
	public void openUrlViewsTheUrl() {
		// Needs no billing setup; it only starts an ACTION_VIEW intent for the URL.
		GoogleBilling.openUrl("https://example.com/more-games");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/more-games"), started.getData());
	}
}
