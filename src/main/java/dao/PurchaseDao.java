package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import receipts.PurchaseRecord;

/** Reads and writes the `purchase` table of PurchaseDatabase. */
@Dao
public interface PurchaseDao {

	@Query("SELECT * FROM purchase")
	List<PurchaseRecord> getAll();

	/**
	 * Returns null when no row matches. With several rows for one product, which one comes back is
	 * not fixed, since there is no ORDER BY.
	 */
	@Query("SELECT * FROM purchase WHERE productId = :productId LIMIT 1")
	PurchaseRecord findByProductId(String productId);

	/** A purchase that is received again replaces its earlier row (same token). */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(PurchaseRecord... records);

	@Delete
	void delete(PurchaseRecord record);
}
