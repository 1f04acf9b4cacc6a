/*
 * Implements PurchaseDao on Room's runtime classes. The constructor builds the insertion and
 * deletion adapters once, and every write reuses them. Writes run inside a transaction. Reads run
 * SQL through a cursor, map each row back to a PurchaseRecord column by column, and release the
 * cursor and the pooled statement in a finally block.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import receipts.PurchaseRecord;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDaoImpl implements PurchaseDao {
	private final RoomDatabase __db;

	private final EntityInsertionAdapter<PurchaseRecord> __insertionAdapterOfPurchaseRecord;

	private final EntityDeletionOrUpdateAdapter<PurchaseRecord> __deletionAdapterOfPurchaseRecord;

	public PurchaseDaoImpl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfPurchaseRecord = new EntityInsertionAdapter<PurchaseRecord>(__db) {
			@Override
			public String createQuery() {
				// OR REPLACE makes SQLite delete any row that conflicts on a unique key and insert
				// the new one; this keeps the REPLACE rule declared on PurchaseDao.insert.
				return "INSERT OR REPLACE INTO `purchase` (`purchaseToken`,`packageName`,`productId`,`orderId`,`receiptData`,`purchaseTime`,`purchaseState`,`isAcknowledged`,`isAutoRenewing`) VALUES (?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, PurchaseRecord value) {
				// Placeholders are 1-based and follow the column list in createQuery. The two
				// booleans are stored as 1 or 0, and the cursor converter reads them back with !=
				// 0.
				bindString(stmt, 1, value.getPurchaseToken());
				bindString(stmt, 2, value.getPackageName());
				bindString(stmt, 3, value.getProductId());
				bindString(stmt, 4, value.getOrderId());
				bindString(stmt, 5, value.getReceiptData());
				stmt.bindLong(6, value.getPurchaseTime());
				stmt.bindLong(7, value.getPurchaseState());
				final int _tmp = value.isAcknowledged() ? 1 : 0;
				stmt.bindLong(8, _tmp);
				final int _tmp_1 = value.isAutoRenewing() ? 1 : 0;
				stmt.bindLong(9, _tmp_1);
			}
		};
		this.__deletionAdapterOfPurchaseRecord = new EntityDeletionOrUpdateAdapter<PurchaseRecord>(__db) {
			@Override
			public String createQuery() {
				// Rows are matched by purchaseToken alone, so a record whose other fields differ
				// from the stored row still removes it. No matching row means nothing is deleted.
				return "DELETE FROM `purchase` WHERE `purchaseToken` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, PurchaseRecord value) {
				bindString(stmt, 1, value.getPurchaseToken());
			}
		};
	}

	// SupportSQLiteStatement.bindString does not accept null, so a null value is bound as SQL NULL
	// instead.
	private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
		if (value == null) {
			stmt.bindNull(index);
		} else {
			stmt.bindString(index, value);
		}
	}

	@Override
	public void insert(final PurchaseRecord... records) {
		__db.assertNotSuspendingTransaction();
		// The whole batch shares one transaction. If any insert throws, setTransactionSuccessful
		// is skipped and endTransaction rolls back every record of the call.
		__db.beginTransaction();
		try {
			__insertionAdapterOfPurchaseRecord.insert(records);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void delete(final PurchaseRecord record) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__deletionAdapterOfPurchaseRecord.handle(record);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public List<PurchaseRecord> getAll() {
		final String _sql = "SELECT * FROM purchase";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final List<PurchaseRecord> _result = new ArrayList<PurchaseRecord>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				_result.add(__entityCursorConverter_receiptsPurchaseRecord(_cursor));
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public PurchaseRecord findByProductId(final String productId) {
		final String _sql = "SELECT * FROM purchase WHERE productId = ? LIMIT 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// A null productId is bound as NULL. Because productId = NULL is never true in SQL, the
		// lookup then returns null.
		if (productId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, productId);
		}
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final PurchaseRecord _result;
			// moveToFirst is false when there are no rows, so an unknown product gives null. If
			// several rows share a product, LIMIT 1 keeps whichever row SQLite returns first.
			if (_cursor.moveToFirst()) {
				_result = __entityCursorConverter_receiptsPurchaseRecord(_cursor);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

	private PurchaseRecord __entityCursorConverter_receiptsPurchaseRecord(Cursor cursor) {
		// Columns are found by name, not by position, so a different column order still maps
		// correctly. A missing column makes getColumnIndexOrThrow throw.
		final String _tmpPurchaseToken = getString(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "purchaseToken"));
		final String _tmpPackageName = getString(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "packageName"));
		final String _tmpProductId = getString(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "productId"));
		final String _tmpOrderId = getString(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "orderId"));
		final String _tmpReceiptData = getString(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "receiptData"));
		final long _tmpPurchaseTime = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "purchaseTime"));
		final int _tmpPurchaseState = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "purchaseState"));
		final boolean _tmpIsAcknowledged = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isAcknowledged")) != 0;
		final boolean _tmpIsAutoRenewing = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isAutoRenewing")) != 0;
		return new PurchaseRecord(_tmpPurchaseToken, _tmpPackageName, _tmpProductId, _tmpOrderId, _tmpReceiptData,
				_tmpPurchaseTime, _tmpPurchaseState, _tmpIsAcknowledged, _tmpIsAutoRenewing);
	}

	private static String getString(Cursor cursor, int index) {
		return cursor.isNull(index) ? null : cursor.getString(index);
	}
}
