/*
 * Static helpers for the purchase screens. They match a title's purchase options against Play
 * Billing purchases and read product ids from the shared BaseActivity.currentTitle. They also
 * build the error and renewal dialogs. The three option checks each scan only options whose
 * product type equals the SUBS value. Ownership is decided by findPurchaseForSku, which compares
 * the first SKU of each purchase. The dialog helpers read their button labels and title from
 * application-context resources, build the dialogs through DialogUtils and show them at once.
 */
package app.billing2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.activities.PurchaseActivity;
import com.telbeza.lonestar.inapp.ProductType;
import com.telbeza.lonestar.repository.models.Edition;
import com.telbeza.lonestar.repository.models.InAppProduct;
import com.telbeza.lonestar.repository.models.PurchaseOption;
import com.telbeza.lonestar.repository.models.Title;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import utils.DialogUtils;
import utils.PrefUtils;

public final class PurchaseHelpersKt {
	/**
	 * Returns true as soon as one option is a subscription whose product id equals selectedSku,
	 * and false for an empty list or no match. Null arguments make the Kotlin parameter checks
	 * throw.
	 */
	public static final boolean hasSubscriptionOption(String selectedSku, ArrayList<PurchaseOption> purchaseOptions) {
		Intrinsics.checkParameterIsNotNull(selectedSku, "selectedSku");
		Intrinsics.checkParameterIsNotNull(purchaseOptions, "purchaseOptions");
		Iterator localIterator = purchaseOptions.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return false;
			}
			PurchaseOption purchaseOption = (PurchaseOption) localIterator.next();
			Intrinsics.checkExpressionValueIsNotNull(purchaseOption, "purchaseOption");
			// Skips an option unless both tests pass. With selectedSku "b", an in-app option "b"
			// and a subscription option "a" are both skipped.
			if ((purchaseOption.getProductType() != ProductType.SUBS.getValue()) || (!Intrinsics.areEqual(purchaseOption.getProductId(), selectedSku))) {
				continue;
			}
			return true;
		}
	}

	/**
	 * True only when selectedSku is listed as a subscription option and some purchase has it as
	 * its first SKU. A null purchases list gives false through findPurchaseForSku. Ownership is
	 * not checked for SKUs missing from the options.
	 */
	public static final boolean hasOwnedSubscription(String selectedSku, ArrayList<PurchaseOption> purchaseOptions,
			List<? extends Purchase> purchases) {
		Intrinsics.checkParameterIsNotNull(selectedSku, "selectedSku");
		Intrinsics.checkParameterIsNotNull(purchaseOptions, "purchaseOptions");
		for (Iterator localIterator = purchaseOptions.iterator(); localIterator.hasNext(); ) {
			PurchaseOption purchaseOption = (PurchaseOption) localIterator.next();
			Intrinsics.checkExpressionValueIsNotNull(purchaseOption, "purchaseOption");
			if ((purchaseOption.getProductType() == ProductType.SUBS.getValue()) && (Intrinsics.areEqual(purchaseOption.getProductId(), selectedSku))) {
				String productId = purchaseOption.getProductId();
				Intrinsics.checkExpressionValueIsNotNull(productId, "purchaseOption.productId");
				if ((findPurchaseForSku(purchases, productId) != null)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the product id of the first subscription option, in list order, that differs from
	 * selectedSku and has a matching purchase, or null if there is none. purchaseSubscription
	 * passes the result as the SKU being replaced.
	 */
	public static final String findOtherOwnedSku(String selectedSku, ArrayList<PurchaseOption> purchaseOptions,
			List<? extends Purchase> purchases) {
		Intrinsics.checkParameterIsNotNull(selectedSku, "selectedSku");
		Intrinsics.checkParameterIsNotNull(purchaseOptions, "purchaseOptions");
		for (Iterator localIterator = purchaseOptions.iterator(); localIterator.hasNext(); ) {
			PurchaseOption purchaseOption = (PurchaseOption) localIterator.next();
			Intrinsics.checkExpressionValueIsNotNull(purchaseOption, "purchaseOption");
			if ((purchaseOption.getProductType() == ProductType.SUBS.getValue()) && (!Intrinsics.areEqual(purchaseOption.getProductId(), selectedSku))) {
				String productId = purchaseOption.getProductId();
				Intrinsics.checkExpressionValueIsNotNull(productId, "purchaseOption.productId");
				if ((findPurchaseForSku(purchases, productId) != null)) {
					return purchaseOption.getProductId();
				}
			}
		}
		return null;
	}

	/**
	 * Only the first SKU of each purchase is compared, and the first match in list order wins. A
	 * null list or no match returns null. Each purchase is expected to carry at least one SKU,
	 * since get(0) is read without a guard.
	 */
	public static final Purchase findPurchaseForSku(List<? extends Purchase> purchases, String sku) {
		Intrinsics.checkParameterIsNotNull(sku, "sku");
		if (purchases != null) {
			for (Purchase purchase : purchases) {
				if (Intrinsics.areEqual(purchase.getSkus().get(0), sku)) {
					return purchase;
				}
			}
		}
		return null;
	}

	/**
	 * Returns false only when a receipt is available and the restored flag is set. For example,
	 * receipt available and not yet restored gives true. The Boolean receipt flag is unboxed, so
	 * it must not be null.
	 */
	public static final boolean shouldRestorePurchases() {
		boolean restoreFlag = PrefUtils.isPurchaseRestored();
		Boolean receiptAvailable = PrefUtils.isReceiptAvailable();
		Intrinsics.checkExpressionValueIsNotNull(receiptAvailable, "PrefUtils.isReceiptAvailable()");
		return !receiptAvailable || !restoreFlag;
	}

	/**
	 * Collects the ids of the subscription-type entries from the current title's in-app
	 * subscriptions, in order and with duplicates kept. The list is empty when no title is set or
	 * it has no subscriptions.
	 */
	public static final ArrayList<String> getSubscriptionIds() {
		ArrayList productIdList = new ArrayList();
		if ((BaseActivity.currentTitle != null)) {
			Title title = BaseActivity.currentTitle;
			Intrinsics.checkExpressionValueIsNotNull(title, "BaseActivity.title");
			if ((title.getInAppSubscriptions() != null)) {
				Title title2 = BaseActivity.currentTitle;
				Intrinsics.checkExpressionValueIsNotNull(title2, "BaseActivity.title");
				for (PurchaseOption purchaseOption : title2.getInAppSubscriptions()) {
					Intrinsics.checkExpressionValueIsNotNull(purchaseOption, "inAppSubscription");
					if ((purchaseOption.getProductType() == ProductType.SUBS.getValue())) {
						productIdList.add(purchaseOption.getProductId());
					}
				}
			}
		}
		return productIdList;
	}

	/**
	 * Yields at most one id per edition: the id of the first product in that edition's list.
	 * Editions with no product list, and products with a null id, add nothing. A non-null product
	 * list is expected to be non-empty.
	 */
	public static final ArrayList<String> getInAppProductIds() {
		ArrayList productIdList = new ArrayList();
		if ((BaseActivity.currentTitle != null)) {
			Title title = BaseActivity.currentTitle;
			Intrinsics.checkExpressionValueIsNotNull(title, "BaseActivity.title");
			if ((title.getEditions() != null)) {
				Title title2 = BaseActivity.currentTitle;
				Intrinsics.checkExpressionValueIsNotNull(title2, "BaseActivity.title");
				for (Edition edition : title2.getEditions()) {
					Intrinsics.checkExpressionValueIsNotNull(edition, "edition");
					ArrayList<InAppProduct> inAppProducts = edition.getInAppProducts();
					if ((inAppProducts != null)) {
						InAppProduct inAppProduct = (InAppProduct) inAppProducts.get(0);
						Intrinsics.checkExpressionValueIsNotNull(inAppProduct, "inAppProduct");
						if ((inAppProduct.getProductId() != null)) {
							productIdList.add(inAppProduct.getProductId());
						}
					}
				}
			}
		}
		return productIdList;
	}

	/**
	 * Shows message as given, under the app's short name, with one OK button that dismisses the
	 * dialog. The strings come from the application context, while the dialog is attached to the
	 * activity passed in.
	 */
	public static final void showErrorDialog(Activity context, String message) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(message, "message");
		Context appContext = StandaloneApplication.getAppContext();
		Intrinsics.checkExpressionValueIsNotNull(appContext, "StandaloneApplication.getAppContext()");
		String appName = appContext.getResources().getString(R.string.shortName);
		Context labelContext = StandaloneApplication.getAppContext();
		Intrinsics.checkExpressionValueIsNotNull(labelContext, "StandaloneApplication.getAppContext()");
		String label = labelContext.getResources().getString(R.string.label_ok);
		DialogUtils.createAlertDialog(context, appName, message, label, NoOpDismissListener.INSTANCE).show();
	}

	/**
	 * Shows the renewal message stored in preferences, with an empty title and Renew and Later
	 * buttons. finishOnLater decides whether Later also closes the calling activity.
	 */
	public static final void showRenewDialog(final Activity activity, final boolean finishOnLater) {
		Intrinsics.checkParameterIsNotNull(activity, "context");
		String renewSubscriptionMessage = PrefUtils.getRenewSubscriptionMessage();
		Intrinsics.checkExpressionValueIsNotNull(renewSubscriptionMessage, "renewSubscriptionMessage");
		// With no arguments the stored text is still parsed as a format string, so %% becomes %
		// and a specifier that needs an argument throws.
		String format = String.format(renewSubscriptionMessage);
		Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
		Dialog dialog = DialogUtils.createDialog(activity, "", format, activity
				.getResources()
				.getString(R.string.label_renew), new DialogInterface.OnClickListener() {
			// Renew opens PurchaseActivity and then finishes the calling activity, so that screen
			// is closed once the purchase screen starts.
			@Override
			public final void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(activity, PurchaseActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		}, activity
				.getResources()
				.getString(R.string.label_later), new DialogInterface.OnClickListener() {
			// Later always dismisses the dialog, and closes the activity too only when
			// finishOnLater is true.
			@Override
			public final void onClick(DialogInterface dialogInterface, int i) {
				Intrinsics.checkParameterIsNotNull(dialogInterface, "dialogInterface");
				dialogInterface.dismiss();
				if ((finishOnLater)) {
					activity.finish();
				}
			}
		});
		// Not cancelable, so the back key cannot close it and the user has to pick Renew or Later.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Like showRenewDialog, but the message is passed in and the dialog stays cancelable. Renew
	 * starts PurchaseActivity without finishing the caller, and Later only dismisses, through the
	 * shared LaterDismissListener.
	 */
	public static final void showRenewMessageDialog(final Activity activity, String message) {
		Intrinsics.checkParameterIsNotNull(activity, "context");
		Intrinsics.checkParameterIsNotNull(message, "message");
		// The message is parsed as a format string with no arguments, so the same % rules apply as
		// in showRenewDialog.
		String msgRenewSubscr = String.format(message);
		Intrinsics.checkExpressionValueIsNotNull(msgRenewSubscr, "java.lang.String.format(format, *args)");
		Context appContext = StandaloneApplication.getAppContext();
		Intrinsics.checkExpressionValueIsNotNull(appContext, "StandaloneApplication.getAppContext()");
		String renewLabel = appContext.getResources().getString(R.string.label_renew);
		DialogInterface.OnClickListener renewListener = new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface, int i) {
				activity.startActivity(new Intent(activity, PurchaseActivity.class));
			}

		};

		Context ctx = StandaloneApplication.getAppContext();
		Intrinsics.checkExpressionValueIsNotNull(ctx, "StandaloneApplication.getAppContext()");
		String laterLabel = ctx.getResources().getString(R.string.label_later);
		DialogInterface.OnClickListener laterListener = LaterDismissListener.INSTANCE;
		DialogUtils.createDialog(activity, "", msgRenewSubscr, renewLabel, renewListener, laterLabel, laterListener).show();
	}

}
