/*
 * Room's concrete database for the purchase table at schema version 1. createOpenHelper supplies
 * the callbacks Room runs on the SQLite connection: creating or dropping the table, checking on
 * open that the table on disk matches the expected columns, and forwarding create, open and
 * destructive-migration events to registered callbacks. purchaseDao() lazily creates one
 * PurchaseDaoImpl per database, and clearAllTables deletes every purchase row and compacts the
 * file.
 */
package com.telbeza.lonestar.inapp.roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.PurchaseDao;
import dao.PurchaseDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchaseDatabase_Impl extends PurchaseDatabase {
	/**
	 * volatile so the double-checked creation in purchaseDao() publishes a fully built DAO to
	 * other threads.
	 */
	private volatile PurchaseDao _purchaseDao;

	@Override
	public PurchaseDao purchaseDao() {
		// The unlocked read is the fast path; the null test is repeated under the lock so two
		// threads racing here still share one PurchaseDaoImpl.
		if (this._purchaseDao != null) {
			return this._purchaseDao;
		} else {
			synchronized(this) {
				if (this._purchaseDao == null) {
					this._purchaseDao = new PurchaseDaoImpl(this);
				}

				return this._purchaseDao;
			}
		}
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// No FTS shadow tables and no views, so only changes to purchase are tracked and reported
		// to observers.
		HashMap<String, String> shadowTablesMap = new HashMap<>(0);
		HashMap<String, Set<String>> viewTables = new HashMap<>(0);
		return new InvalidationTracker( this, shadowTablesMap, viewTables, "purchase");
	}

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// 1 is the schema version; a stored database at another version goes through Room's
		// migration or destructive path before use.
		RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase db) {
				// purchaseToken is the primary key, so a second row with the same token conflicts;
				// every column is NOT NULL, and the is-prefixed flags are stored as INTEGER.
				db.execSQL("CREATE TABLE IF NOT EXISTS `purchase` (`purchaseToken` TEXT NOT NULL, `packageName` TEXT NOT NULL, `productId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `receiptData` TEXT NOT NULL, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, `isAcknowledged` INTEGER NOT NULL, `isAutoRenewing` INTEGER NOT NULL, PRIMARY KEY(`purchaseToken`))");
				db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Records the schema identity hash that Room compares on each open to detect a
				// schema changed without a version bump.
				db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8354f05fa891bfc803f8d454cf6a7955')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase db) {
				// After the table is dropped, each registered callback gets onDestructiveMigration
				// in registration order.
				db.execSQL("DROP TABLE IF EXISTS `purchase`");

				if (PurchaseDatabase_Impl.this.mCallbacks != null) {
					int size = PurchaseDatabase_Impl.this.mCallbacks.size();

					for(int i = 0; i < size; ++i) {
						RoomDatabase.Callback item = PurchaseDatabase_Impl.this.mCallbacks.get(i);
						item.onDestructiveMigration(db);
					}
				}

			}

			@Override
			protected void onCreate(SupportSQLiteDatabase db) {

				// Runs only when the file is first created, after createAllTables has built the
				// tables.
				if (PurchaseDatabase_Impl.this.mCallbacks != null) {
					int size = PurchaseDatabase_Impl.this.mCallbacks.size();

					for(int i = 0; i < size; ++i) {
						RoomDatabase.Callback item = PurchaseDatabase_Impl.this.mCallbacks.get(i);
						item.onCreate(db);
					}
				}

			}

			@Override
			public void onOpen(SupportSQLiteDatabase db) {
				// mDatabase is set and the invalidation tracker started before user onOpen
				// callbacks run, so a callback that queries finds a ready database.
				PurchaseDatabase_Impl.this.mDatabase = db;
				PurchaseDatabase_Impl.this.internalInitInvalidationTracker(db);
				if (PurchaseDatabase_Impl.this.mCallbacks != null) {
					int size = PurchaseDatabase_Impl.this.mCallbacks.size();

					for(int i = 0; i < size; ++i) {
						RoomDatabase.Callback item = PurchaseDatabase_Impl.this.mCallbacks.get(i);
						item.onOpen(db);
					}
				}

			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase db) {
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase db) {
				// Runs before the migrations; drops Room's FTS sync triggers (this schema has no FTS
				// tables).
				DBUtil.dropFtsSyncTriggers(db);
			}

			@Override
			protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
				// Column arguments are name, type affinity, not-null flag, primary-key position (1
				// for purchaseToken, 0 for the rest), default value and origin.
				HashMap<String, TableInfo.Column> _columnsPurchase = new HashMap<>(9);
				_columnsPurchase.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", true, 1, null, 1));
				_columnsPurchase.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
				_columnsPurchase.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, 1));
				_columnsPurchase.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0, null, 1));
				_columnsPurchase.put("receiptData", new TableInfo.Column("receiptData", "TEXT", true, 0, null, 1));
				_columnsPurchase.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, 1));
				_columnsPurchase.put("purchaseState", new TableInfo.Column("purchaseState", "INTEGER", true, 0, null, 1));
				_columnsPurchase.put("isAcknowledged", new TableInfo.Column("isAcknowledged", "INTEGER", true, 0, null, 1));
				_columnsPurchase.put("isAutoRenewing", new TableInfo.Column("isAutoRenewing", "INTEGER", true, 0, null, 1));
				HashSet<TableInfo.ForeignKey> _foreignKeysPurchase = new HashSet<>(0);
				HashSet<TableInfo.Index> _indicesPurchase = new HashSet<>(0);
				TableInfo _infoPurchase = new TableInfo("purchase", _columnsPurchase, _foreignKeysPurchase, _indicesPurchase);
				TableInfo _existingPurchase = TableInfo.read(db, "purchase");
				// Any difference in columns, keys or indices fails validation, and Room refuses to
				// open the database, putting the Expected and Found text in its error.
				if (!_infoPurchase.equals(_existingPurchase)) {
					return new RoomOpenHelper.ValidationResult(false, "purchase(com.telbeza.lonestar.inapp.roomdb.DBPurchase).\n Expected:\n" + _infoPurchase + "\n" + " Found:\n" + _existingPurchase);
				} else {
					return new RoomOpenHelper.ValidationResult(true, null);
				}
			}
		}, "8354f05fa891bfc803f8d454cf6a7955", "a6dc85c05a74c5ed5befed50f55e74f7");
		// The two hashes passed above are checked against room_master_table on open; the helper
		// built here wraps openHelper with the name and factory from Room's configuration.
		SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
		return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
	}

	@Override
	public void clearAllTables() {
		// Room throws here on the main thread unless main-thread queries were allowed, which
		// getOrCreate does.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// The delete runs in a transaction so it commits as a whole or not at all.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `purchase`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// In the finally block so it runs even if the delete fails: the checkpoint moves WAL
			// pages into the main file, and VACUUM, which SQLite rejects inside a transaction,
			// runs only when none is open.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
		// Maps the DAO to the type converters its implementation declares, for Room to check
		// against those given to the builder.
		converters.put(PurchaseDao.class, PurchaseDaoImpl.getRequiredConverters());
		return converters;
	}
}
