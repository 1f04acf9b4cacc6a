package receipts;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.telbeza.lonestar.inapp.roomdb.PurchaseDatabase;

import java.util.List;

import dao.PurchaseDao;

/**
 * The purchases kept on the device (PurchaseDatabase), which a restore sends to the receipt
 * server. The billing client saves each purchase it receives here.
 */
public class ReceiptStore {

	private final PurchaseDao purchaseDao;

	public ReceiptStore(Context context) {
		purchaseDao = PurchaseDatabase.Companion.getOrCreate(context).purchaseDao();
	}

	public List<PurchaseRecord> getAll() {
		return purchaseDao.getAll();
	}

	/**
	 * Records are keyed by token, so several may share one product id; this returns what the DAO
	 * finds.
	 */
	public PurchaseRecord findByProductId(String productId) {
		return purchaseDao.findByProductId(productId);
	}

	public void delete(PurchaseRecord record) {
		purchaseDao.delete(record);
	}

	/** Keeps each purchase, replacing the earlier record of the same purchase token. */
	public void save(List<Purchase> purchases) {
		// One record per purchase, in list order; an empty list inserts nothing.
		PurchaseRecord[] records = new PurchaseRecord[purchases.size()];
		for (int i = 0; i < records.length; i++) {
			records[i] = PurchaseRecord.from(purchases.get(i));
		}
		purchaseDao.insert(records);
	}
}
