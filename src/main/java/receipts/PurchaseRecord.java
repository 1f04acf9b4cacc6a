package receipts;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.android.billingclient.api.Purchase;

/**
 * One purchase as the app keeps it: a row of PurchaseDatabase's `purchase` table. These are the
 * records sent to the receipt server to verify or restore a purchase.
 */
@Entity(tableName = "purchase")
public class PurchaseRecord {

	/**
	 * Keyed by token, so two records of one purchase share a row.
	 */
	@PrimaryKey
	@NonNull
	private final String purchaseToken;
	@NonNull
	private final String packageName;
	@NonNull
	private final String productId;
	@NonNull
	private final String orderId;
	/** The purchase's original JSON as Play sent it. */
	@NonNull
	private final String receiptData;
	/**
	 * Milliseconds since the epoch, as Play reports them.
	 */
	private final long purchaseTime;
	/**
	 * One of Play's Purchase.PurchaseState values.
	 */
	private final int purchaseState;
	private final boolean isAcknowledged;
	private final boolean isAutoRenewing;

	/**
	 * Room builds rows through this constructor, so each parameter name must match its field.
	 */
	public PurchaseRecord(@NonNull String purchaseToken, @NonNull String packageName, @NonNull String productId,
			@NonNull String orderId, @NonNull String receiptData, long purchaseTime, int purchaseState,
			boolean isAcknowledged, boolean isAutoRenewing) {
		this.purchaseToken = purchaseToken;
		this.packageName = packageName;
		this.productId = productId;
		this.orderId = orderId;
		this.receiptData = receiptData;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
		this.isAcknowledged = isAcknowledged;
		this.isAutoRenewing = isAutoRenewing;
	}

	/** The record of a purchase, keyed by its token, for its first SKU. */
	public static PurchaseRecord from(Purchase purchase) {
		// Keeps only the first SKU of the purchase; the record's other fields come straight from
		// Play.
		return new PurchaseRecord(purchase.getPurchaseToken(), purchase.getPackageName(), purchase.getSkus().get(0),
				purchase.getOrderId(), purchase.getOriginalJson(), purchase.getPurchaseTime(),
				purchase.getPurchaseState(), purchase.isAcknowledged(), purchase.isAutoRenewing());
	}

	@NonNull
	public String getPurchaseToken() {
		return purchaseToken;
	}

	@NonNull
	public String getPackageName() {
		return packageName;
	}

	@NonNull
	public String getProductId() {
		return productId;
	}

	@NonNull
	public String getOrderId() {
		return orderId;
	}

	@NonNull
	public String getReceiptData() {
		return receiptData;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public boolean isAcknowledged() {
		return isAcknowledged;
	}

	public boolean isAutoRenewing() {
		return isAutoRenewing;
	}
}
