package com.telbeza.lonestar.inapp;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billing2.PurchaseHelpersKt;
import events.SingleLiveEvent;
import receipts.ReceiptStore;

/**
 * Keeps the Play Billing client connected while a purchase screen that observes it is alive. On
 * connection it looks up the SKU details of the title's products and subscriptions and the
 * purchases the user owns; every purchase it receives is kept in the ReceiptStore and published
 * to the screens.
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
		BillingClientStateListener {

	private static final String TAG = "BillingLifecycle";

	/** The purchases the user owns, as last queried or updated. */
	private final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
	/** SKU details by SKU, for the title's in-app products and subscriptions. */
	private final MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();
	/** Each new list of purchases, handled once (the screens then verify their receipts). */
	private final SingleLiveEvent<List<Purchase>> purchaseUpdateEvent = new SingleLiveEvent<>();
	/** The response code, posted only when billing is unavailable on this device. */
	private final SingleLiveEvent<Integer> billingUnavailableEvent = new SingleLiveEvent<>();
	/** Why a purchase flow did not end with a purchase. */
	private final SingleLiveEvent<String> purchaseFailureEvent = new SingleLiveEvent<>();

	private final Application app;
	private final Map<String, SkuDetails> skuDetails = new HashMap<>();
	private BillingClient billingClient;
	private ReceiptStore receiptStore;
	/** How many observed lifecycles are created and not yet destroyed. */
	private int owners;

	public BillingClientLifecycle(Application app) {
		this.app = app;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void create() {
		// Several screens can observe the same instance; each counts as one owner. The connection
		// is started only when the client isn't ready.
		owners++;
		if (billingClient == null) {
			billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
		}
		if (!billingClient.isReady()) {
			Log.d(TAG, "BillingClient: Start connection...");
			billingClient.startConnection(this);
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void destroy() {
		owners--;
		// When the last owner is destroyed, the connection ends and the client is dropped; the
		// next create builds a new one.
		if (owners == 0 && billingClient != null) {
			Log.d(TAG, "BillingClient: End connection");
			billingClient.endConnection();
			billingClient = null;
		}
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		int responseCode = billingResult.getResponseCode();
		Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
		if (responseCode == BillingClient.BillingResponseCode.OK) {
			// The SKU details and purchases are looked up only after a successful setup.
			querySkuDetails(BillingClient.SkuType.INAPP, PurchaseHelpersKt.getInAppProductIds());
			querySkuDetails(BillingClient.SkuType.SUBS, PurchaseHelpersKt.getSubscriptionIds());
			queryPurchases();
		} else if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
			billingUnavailableEvent.postValue(responseCode);
			// Without billing no owned purchase can be known: the screens waiting for the
			// purchases go on with none.
			if (purchases.getValue() == null) {
				purchases.postValue(new ArrayList<Purchase>());
			}
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		Log.d(TAG, "onBillingServiceDisconnected");
	}

	private void querySkuDetails(String skuType, List<String> skus) {
		// An empty SKU list starts no query, and nothing is posted for that type.
		if (skus.isEmpty()) {
			return;
		}
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skus).build();
		billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
					Log.e(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
					return;
				}
				// The INAPP and SUBS answers add to one map. A copy is posted, so later additions
				// don't change a map an observer already holds.
				synchronized (skuDetails) {
					for (SkuDetails details : skuDetailsList) {
						skuDetails.put(details.getSku(), details);
					}
					skusWithSkuDetails.postValue(new HashMap<>(skuDetails));
				}
			}
		});
	}

	/** Queries the owned in-app products, then the subscriptions, and publishes both together. */
	public void queryPurchases() {
		if (billingClient == null || !billingClient.isReady()) {
			Log.e(TAG, "queryPurchases: BillingClient is not ready");
			return;
		}
		// The client is kept in a local, so the nested SUBS query uses the same client even if
		// destroy() clears the field in between.
		final BillingClient client = billingClient;
		client.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult inAppResult, final List<Purchase> inAppPurchases) {
				client.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult subsResult, List<Purchase> subscriptions) {
						// The in-app purchases come first in the combined list, followed by the
						// subscriptions.
						List<Purchase> owned = new ArrayList<>(inAppPurchases);
						owned.addAll(subscriptions);
						processPurchases(owned);
					}
				});
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesList) {
		int responseCode = billingResult.getResponseCode();
		Log.d(TAG, "onPurchasesUpdated: " + responseCode + " " + billingResult.getDebugMessage());
		if (responseCode == BillingClient.BillingResponseCode.OK) {
			processPurchases(purchasesList);
		} else {
			// Any non-OK code, a user cancel among them, is reported as "code message".
			purchaseFailureEvent.postValue(responseCode + " " + billingResult.getDebugMessage());
		}
	}

	private void processPurchases(List<Purchase> purchasesList) {
		// A null or empty list isn't saved but is still posted, so observers learn that nothing is
		// owned.
		if (purchasesList != null && !purchasesList.isEmpty()) {
			if (receiptStore == null) {
				receiptStore = new ReceiptStore(app);
			}
			receiptStore.save(purchasesList);
		}
		purchases.postValue(purchasesList);
		purchaseUpdateEvent.postValue(purchasesList);
	}

	public void acknowledgePurchase(String purchaseToken) {
		AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
		billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
				// The result is only logged; nothing is retried or published.
				Log.d(TAG, "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
			}
		});
	}

	/** Starts Play's purchase screen; its result comes back through onPurchasesUpdated. */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!billingClient.isReady()) {
			Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
		}
		// The flow is launched even when the client isn't ready, and the caller gets the resulting
		// code.
		BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
		Log.d(TAG, "launchBillingFlow: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
		return billingResult.getResponseCode();
	}

	public MutableLiveData<List<Purchase>> getPurchases() {
		return purchases;
	}

	public MutableLiveData<Map<String, SkuDetails>> getSkusWithSkuDetails() {
		return skusWithSkuDetails;
	}

	public SingleLiveEvent<List<Purchase>> getPurchaseUpdateEvent() {
		return purchaseUpdateEvent;
	}

	public SingleLiveEvent<Integer> getBillingUnavailableEvent() {
		return billingUnavailableEvent;
	}

	public SingleLiveEvent<String> getPurchaseFailureEvent() {
		return purchaseFailureEvent;
	}
}
