/*
 * Runs the purchase and restore flows and reports each outcome to the UI through one-shot
 * LiveEvents. Purchases and SKU details come from LiveData owned by the application's billing
 * client lifecycle. purchaseSubscription chooses between reporting an existing subscription,
 * reporting an upgrade case, or launchBillingFlow, which emits BillingFlowParams for an observer
 * to launch. restorePurchases sends every locally stored receipt record to AccountService, guarded
 * by restoreInProgress, and emits the records and the server response. onReceiptReceived saves a
 * successful response, then evaluates its first data entry to update the expired flag and the
 * stored renewal message, and to emit subscriptionActive, renewMessage or receiptErrorMessage.
 */
package app.billing2;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;

import app.billing.AccountService;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.inapp.InAppPurchaseType;
import com.telbeza.lonestar.inapp.InAppResult;
import com.telbeza.lonestar.models.ReceiptApiData;
import com.telbeza.lonestar.models.ReceiptApiResponse;
import com.telbeza.lonestar.repository.models.PurchaseOption;

import events.LiveEvent;
import events.LoadingLiveData;

import kotlin.jvm.functions.Function1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import receipts.PurchaseRecord;
import receipts.ReceiptStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

import titles.TitleManager;

import utils.NetworkUtils;
import utils.PrefUtils;

public final class PurchaseViewModel extends AndroidViewModel {
	private final LiveEvent<BillingFlowParams> billingFlowEvent;
	private final LiveEvent<String> failureMessage;
	private final LoadingLiveData loadingState;
	private final LiveEvent<InAppPurchaseType> purchaseStatusEvent;
	/**
	 * This field and skuDetailsLiveData are the billing client lifecycle's own LiveData instances,
	 * so their values change with that component rather than with this model.
	 */
	private final MutableLiveData<List<Purchase>> purchasesLiveData;
	private final ReceiptStore receiptRepository;
	private final LiveEvent<ReceiptApiResponse> receiptResponse;
	private final LiveEvent<List<PurchaseRecord>> restoredSubscriptionsEvent;
	private final MutableLiveData<Map<String, SkuDetails>> skuDetailsLiveData;
	private final LiveEvent<Boolean> upgradeEvent;
	private final LiveEvent<Boolean> alreadySubscribedEvent;
	private final LiveEvent<String> receiptErrorMessage;
	private final LiveEvent<String> renewMessage;
	private final LiveEvent<Boolean> subscriptionActive;
	private final LiveEvent<Boolean> restoreCompleted;

	/**
	 * The Application must be a StandaloneApplication; any other type fails the cast before any
	 * field is set.
	 */
	public PurchaseViewModel(Application application) {
		super(application);
		Intrinsics.checkParameterIsNotNull(application, "application");
		StandaloneApplication standaloneApplication = (StandaloneApplication) application;
		purchasesLiveData = standaloneApplication.getBillingClientLifecycle().getPurchases();
		skuDetailsLiveData = standaloneApplication.getBillingClientLifecycle().getSkusWithSkuDetails();
		billingFlowEvent = new LiveEvent();
		alreadySubscribedEvent = new LiveEvent();
		upgradeEvent = new LiveEvent();
		purchaseStatusEvent = new LiveEvent();
		restoredSubscriptionsEvent = new LiveEvent();
		failureMessage = new LiveEvent();
		receiptResponse = new LiveEvent();
		loadingState = new LoadingLiveData();
		Context context = StandaloneApplication.getAppContext();
		Intrinsics.checkExpressionValueIsNotNull(context, "StandaloneApplication.getAppContext()");
		receiptRepository = new ReceiptStore(context);
		subscriptionActive = new LiveEvent();
		renewMessage = new LiveEvent();
		receiptErrorMessage = new LiveEvent();
		restoreCompleted = new LiveEvent<>();

	}

	/**
	 * Sets the restore guard from outside the instance. Setting it to false lets restorePurchases
	 * send again before earlier callbacks have arrived.
	 */
	public static final void setRestoreInProgress(PurchaseViewModel viewModel, boolean restoreInProgress) {
		viewModel.restoreInProgress = restoreInProgress;
	}

	/**
	 * Reads only the first entry of a successful response. For an active receipt, each purchase
	 * whose first SKU equals the entry's product id is saved with its raw JSON under the entry's
	 * first SKU, clears the expired flag and emits subscriptionActive once. An inactive receipt
	 * marks the subscription expired and removes the local record. A failed status emits its
	 * message only when that message is non-empty.
	 */
	private final void handleReceiptResponse(ReceiptApiResponse response, TitleManager skyscapeTitleManager,
			List<? extends Purchase> purchases) {
		CharSequence errorMessage = response.getMessage();
		boolean isSuccess = Intrinsics.areEqual(response.getStatus(), "success");
		int one = 1;
		if ((isSuccess)) {
			ArrayList<ReceiptApiData> dataList = response.getData();
			String sku = null;
			ReceiptApiData data = null;
			// A non-null but empty data list would throw on get(0), so a successful response is
			// expected to carry at least one entry.
			if ((dataList != null)) {
				data = (ReceiptApiData) dataList.get(0);
			}
			if ((data != null)) {
				if ((isReceiptActive(data))) {
					ArrayList<String> skuList = data.getSkuList();
					if (skuList != null) {
						sku = (String) skuList.get(0);
					}
					String productId = data.getProductId();
					// Without a SKU list nothing is saved and no event fires, even when the
					// receipt is active.
					if ((sku != null)) {
						for (Purchase purchase : purchases) {
							if (Intrinsics.areEqual(purchase.getSkus().get(0), productId)) {
								String originalJson = purchase.getOriginalJson();
								Intrinsics.checkExpressionValueIsNotNull(originalJson, "purchase.originalJson");
								String userId = PrefUtils.getUserId();
								Intrinsics.checkExpressionValueIsNotNull(userId, "userId");
								saveReceiptWithSku(userId, originalJson, sku, skyscapeTitleManager);
								PrefUtils.setSubscriptionExpired(Boolean.FALSE);
								subscriptionActive.setValue(Boolean.TRUE);
							}
						}
					}
				} else {
					PrefUtils.setSubscriptionExpired(Boolean.TRUE);
					removeReceiptRecord(data);
					String renewText = data.getRenewMessage();
					// The server's renewal text is emitted only when it is non-empty. Otherwise
					// the localized fallback replaces it for storage, with no event; for example,
					// an empty text stores the fallback silently.
					if ((renewText != null) && (renewText.length() > 0 ? 0 : 1) == 0) {
						renewMessage.setValue(renewText);
					} else {
						Context appContext = StandaloneApplication.getAppContext();
						Intrinsics.checkExpressionValueIsNotNull(appContext, "StandaloneApplication.getAppContext()");
						renewText = appContext.getResources().getString(R.string.msg_renew_subscription_or_purchase);
					}
					// Stored in both cases; showRenewDialog later reads it from preferences.
					PrefUtils.setRenewSubscriptionMessage(renewText);
				}
			}
		} else if ((errorMessage != null && errorMessage.length() != 0 ? 0 : one) == 0) {
			((LiveEvent) receiptErrorMessage).setValue(errorMessage);
		}
	}

	/**
	 * Any result code other than success or cancelled, null included, counts as inactive. For a
	 * success or cancelled code, the receipt stays active unless its expires flag is true and
	 * isReceiptExpired reports the date as passed. For example, a cancelled receipt with the flag
	 * null stays active.
	 */
	private final boolean isReceiptActive(ReceiptApiData data) {
		Integer resultCode = data.getResultCode();
		int successCode = InAppResult.INAPP_SUCCESS.getValue();
		boolean active = true;
		if (resultCode == null || resultCode != successCode) {
			int cancelledCode = InAppResult.INAPP_CANCELLED_PRODUCT.getValue();
			if (resultCode == null || resultCode != cancelledCode) {
				InAppResult.INAPP_EXPIRED_PRODUCT.getValue();
				return false;
			}
		}
		// Only successful or cancelled receipts get here; a flagged one stays active until its date has passed
		if (!((data.getExpires() != null) && (data.getExpires().booleanValue())) || !this.isReceiptExpired(data)) {
			return active;
		}
		return false;
	}

	/**
	 * Deletes the local record found for the entry's product id; a null id or no record leaves the
	 * store unchanged.
	 */
	private final void removeReceiptRecord(ReceiptApiData data) {
		if ((data.getProductId() != null)) {
			PurchaseRecord record = this.receiptRepository.findByProductId(data.getProductId());
			if ((record != null)) {
				this.receiptRepository.delete(record);
			}
		}
	}

	/**
	 * Turns the expiry string into a "yyyy-MM-dd HH:mm:ss" form by replacing T with a space and
	 * dropping Z, then parses it as UTC. A null date or any parse failure lands in the outer catch
	 * and counts as not expired. Only a current time strictly later than the expiry returns true.
	 */
	private final boolean isReceiptExpired(ReceiptApiData data) {
		boolean result = false;
		try {
			String dateString = data.getExpiryDate();
			String spaced = null;
			if (dateString != null) {
				spaced = StringsKt.replace(dateString, "T", " ", false);
			}
			if (spaced != null) {
				spaced = StringsKt.replace(spaced, "Z", "", false);
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));

			Date date = null;
			try {
				date = format.parse(spaced);
			} catch (Exception e) {
				// Reached only when the first pattern throws. This fallback format keeps the
				// default time zone and is then also used to build the current time below.
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				date = format.parse(spaced);
			}
			// Formatting the current time and parsing it back truncates it to the pattern's
			// precision, so an expiry equal to the present second is not yet passed.
			Date today = format.parse(format.format(new Date()));
			if (today.compareTo(date) > 0) {
				return true;
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Guards against overlapping restores: restorePurchases sets it, and both server callbacks and
	 * the static setter clear it.
	 */
	private boolean restoreInProgress;

	/**
	 * Sends every stored receipt to the server. Sends nothing with no records (a user restore then
	 * completes unsuccessfully) or while an earlier restore is still running; both callbacks clear the guard.
	 */
	public final void restorePurchases() {
		// Captured as final, so the success callback emits exactly the records that were sent.
		final List records = receiptRepository.getAll();
		if (records.isEmpty()) {
			// A restore the user asked for ends here with nothing to send: it found nothing.
			restoreCompleted.setValue(purchaseStatusEvent.getValue() == InAppPurchaseType.RESTORE);
			// restoreCompleted is true only when the current status is RESTORE, so a restore
			// without a user request and no records emits false. The loading state is left
			// untouched.
			return;
		}
		else if(restoreInProgress) {
			return;
		}
		// The loading indicator is shown before the request, and either callback hides it again.
		loadingState.setValue(true);
		restoreInProgress = true;

		// Local Function1 callbacks for AccountService: invoke casts its argument and returns
		// Unit, since Kotlin expects a function with no result.
		final class OnReceiptSuccess extends Lambda implements Function1 {
			OnReceiptSuccess() {
				super(1);
			}


			public final void onSuccess(ReceiptApiResponse receiptAPIResponse) {
				Intrinsics.checkParameterIsNotNull(receiptAPIResponse, "receiptAPIResponse");
				loadingState.setValue(false);
				restoreInProgress = false;
				// Emits the sent records first, then the raw server response for observers to
				// process.
				getRestoredSubscriptionsEvent().setValue(records);
				getReceiptResponse().setValue(receiptAPIResponse);
			}

			@Override
			public Object invoke(Object o) {
				onSuccess((ReceiptApiResponse) o);
				return Unit.INSTANCE;
			}
		}
		final class OnReceiptFailure extends Lambda implements Function1 {
			OnReceiptFailure() {
				super(1);
			}

			public final void onFailure(String failureMessage) {
				Intrinsics.checkParameterIsNotNull(failureMessage, "failureMessage");
				loadingState.setValue(false);
				restoreInProgress = false;
				// With no network, a localized connection message replaces the server's failure
				// text.
				if (!NetworkUtils.isNetworkAvailable()) {
					getFailureMessage().setValue(StandaloneApplication.getAppContext().getResources().getString(R.string.message_connect_internet));
				}
				else
					getFailureMessage().setValue(failureMessage);
			}

			@Override
			public Object invoke(Object o) {
				onFailure((String) o);
				return Unit.INSTANCE;
			}

		}

		AccountService.getInstance().submitReceipt(records, new OnReceiptSuccess(), new OnReceiptFailure());

	}

	/**
	 * Sets the PURCHASE status, then looks up the SkuDetails for sku; without them it only logs
	 * and emits nothing. If oldSku is non-null, differs from sku and has a matching purchase, the
	 * flow replaces it by that purchase's token with immediate, prorated charging. Otherwise a
	 * plain purchase is built. The finished params go to billingFlowEvent.
	 */
	public final void launchBillingFlow(String sku, String oldSku) {
		Intrinsics.checkParameterIsNotNull(sku, "sku");
		purchaseStatusEvent.setValue(InAppPurchaseType.PURCHASE);
		BillingFlowParams.Builder builder;
		Map<String, SkuDetails> skuDetailsMap = this.skuDetailsLiveData.getValue();

		if (skuDetailsMap != null) {

			SkuDetails details = skuDetailsMap.get(sku);
			if (details != null) {
				if (oldSku != null && !Intrinsics.areEqual(oldSku, sku) &&
						PurchaseHelpersKt.findPurchaseForSku(this.purchasesLiveData.getValue(), oldSku) != null) {
					// Repeats the lookup the condition just succeeded with, so the not-null check
					// holds.
					Purchase oldPurchase = PurchaseHelpersKt.findPurchaseForSku(this.purchasesLiveData.getValue(), oldSku);
					Intrinsics.checkNotNull(oldPurchase);
					String oldPurchaseToken = oldPurchase.getPurchaseToken();
					Intrinsics.checkExpressionValueIsNotNull(oldPurchaseToken, "purchaseForSku(purchases…, oldSku)!!.purchaseToken");
					BillingFlowParams.SubscriptionUpdateParams subscriptionParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(oldPurchaseToken).setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE).build();
					Intrinsics.checkExpressionValueIsNotNull(subscriptionParams, "BillingFlowParams.Subscr…                 .build()");
					builder = BillingFlowParams.newBuilder().setSkuDetails(details).setSubscriptionUpdateParams(subscriptionParams);
				} else {
					builder = BillingFlowParams.newBuilder().setSkuDetails(details);
				}
				BillingFlowParams params = builder.build();
				Intrinsics.checkExpressionValueIsNotNull(params, "BillingFlowParams.newBui…                 .build()");
				this.billingFlowEvent.setValue(params);
				return;

			}
		}
		Log.e("Billing", "Could not find SkuDetails to make purchase.");
	}

	/**
	 * If selectedSku is already owned, it emits alreadySubscribed. If selectedSku is not a
	 * subscription option but another subscription is owned, it emits upgradeEvent. Otherwise it
	 * launches billing with any other owned SKU as the one to replace. For example, with options A
	 * and B and A owned, choosing B calls launchBillingFlow(B, A), while choosing an unlisted C
	 * emits upgradeEvent.
	 */
	public final void purchaseSubscription(String selectedSku, ArrayList<PurchaseOption> purchaseOptions) {
		Intrinsics.checkParameterIsNotNull(selectedSku, "selectedSku");
		Intrinsics.checkParameterIsNotNull(purchaseOptions, "purchaseOptions");
		purchaseStatusEvent.setValue(InAppPurchaseType.PURCHASE);
		LiveEvent<Boolean> event = this.alreadySubscribedEvent;
		if (!PurchaseHelpersKt.hasOwnedSubscription(selectedSku, purchaseOptions, this.purchasesLiveData.getValue())) {
			String otherSku = PurchaseHelpersKt.findOtherOwnedSku(selectedSku, purchaseOptions, this.purchasesLiveData.getValue());
			if (!PurchaseHelpersKt.hasSubscriptionOption(selectedSku, purchaseOptions) && otherSku != null) {
				event = this.upgradeEvent;
			} else {
				launchBillingFlow(selectedSku, otherSku);
				return;
			}
		}
		event.setValue(Boolean.TRUE);

	}

	public final LiveEvent<Boolean> getAlreadySubscribedEvent() {
		return alreadySubscribedEvent;
	}

	public final LiveEvent<Boolean> getUpgradeEvent() {
		return upgradeEvent;
	}

	public final LiveEvent<BillingFlowParams> getBillingFlowEvent() {
		return billingFlowEvent;
	}

	public final LiveEvent<String> getReceiptErrorMessage() {
		return receiptErrorMessage;
	}

	public final LiveEvent<String> getRenewMessage() {
		return renewMessage;
	}

	public final LiveEvent<Boolean> getSubscriptionActive() {
		return subscriptionActive;
	}

	public final LoadingLiveData getLoadingState() {
		return loadingState;
	}

	public final LiveEvent<Boolean> getRestoreCompleted() {
		return restoreCompleted;
	}

	public final LiveEvent<InAppPurchaseType> getPurchaseStatusEvent() {
		return purchaseStatusEvent;
	}

	public final LiveEvent<String> getFailureMessage() {
		return failureMessage;
	}

	public final LiveEvent<ReceiptApiResponse> getReceiptResponse() {
		return receiptResponse;
	}

	public final LiveEvent<List<PurchaseRecord>> getRestoredSubscriptionsEvent() {
		return restoredSubscriptionsEvent;
	}

	/**
	 * A "success" status first saves the whole response as Gson JSON for the current user.
	 * handleReceiptResponse then runs for every status, so failures still reach
	 * receiptErrorMessage.
	 */
	public final void onReceiptReceived(ReceiptApiResponse receiptAPIResponse, TitleManager skyscapeTitleManager,
										List<? extends Purchase> purchases) {
		Intrinsics.checkParameterIsNotNull(receiptAPIResponse, "receiptAPIResponse");
		Intrinsics.checkParameterIsNotNull(skyscapeTitleManager, "skyscapeTitleManager");
		Intrinsics.checkParameterIsNotNull(purchases, "purchases");
		if ((receiptAPIResponse.getStatus() != null)
				&& (Intrinsics.areEqual(receiptAPIResponse.getStatus(), "success"))) {
			String userId = PrefUtils.getUserId();
			Intrinsics.checkExpressionValueIsNotNull(userId, "userId");
			String receiptJson = new Gson().toJson(receiptAPIResponse);
			Intrinsics.checkExpressionValueIsNotNull(receiptJson, "Gson().toJson(receiptAPIResponse)");
			saveReceipt(userId, receiptJson, skyscapeTitleManager);
		}

		handleReceiptResponse(receiptAPIResponse, skyscapeTitleManager, purchases);
	}

	private final void saveReceipt(String userId, String receiptJson, TitleManager skyscapeTitleManager) {
		skyscapeTitleManager.getUserDataManager().saveReceiptResponse(userId, receiptJson);
	}

	/**
	 * Stores the purchase's raw Play JSON under the SKU reported by the server, not under the
	 * purchase's own SKU.
	 */
	private final void saveReceiptWithSku(String userId, String originalJson, String sku, TitleManager skyscapeTitleManager) {
		skyscapeTitleManager.getUserDataManager().savePurchaseReceipt(userId, originalJson, sku);
	}

	/**
	 * The RESTORE status is set before restoring, so an empty store reports restoreCompleted as
	 * true.
	 */
	public final void onRestoreClicked() {
		purchaseStatusEvent.setValue(InAppPurchaseType.RESTORE);
		restorePurchases();
	}

}
