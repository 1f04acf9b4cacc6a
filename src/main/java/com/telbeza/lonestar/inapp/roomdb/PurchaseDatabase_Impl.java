package com.telbeza.lonestar.inapp.roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import dao.PurchaseDao;
import dao.PurchaseDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchaseDatabase_Impl extends PurchaseDatabase {
	/**
	 * Created lazily under this object's lock with a second null check, so at most one DAO exists
	 * per database.
	 */
	private volatile PurchaseDao _purchaseDao;

	@Override
	public PurchaseDao purchaseDao() {
		if (this._purchaseDao != null) {
			return this._purchaseDao;
		} else {
			synchronized(this) {
				if (this._purchaseDao == null) {
					this._purchaseDao = (PurchaseDao)(new PurchaseDaoImpl((RoomDatabase)this));
				}

				return this._purchaseDao;
			}
		}
	}

	@Override
	protected InvalidationTracker g() {
		HashMap<String, String> shadowTablesMap = new HashMap<>(0);
		HashMap<String, Set<String>> viewTables = new HashMap<>(0);
		// Only the purchase table is watched; there are no views or shadow tables.
		return new InvalidationTracker( this, shadowTablesMap, viewTables, "purchase");
	}

	@Override
	protected b1.c_2 h(DatabaseConfiguration configuration) {
		// Schema version 1. The identity hash inserted into room_master_table must match the hash
		// passed below or opening fails validation.
		RoomOpenHelper openHelper = new RoomOpenHelper(configuration, (RoomOpenHelper.Delegate)(new RoomOpenHelper.Delegate(1) {
			@Override
			public void a(b1.b_2 db) {
				// purchaseToken is the primary key, so saving a second row with the same token
				// conflicts with the first. Every column is NOT NULL.
				db.w("CREATE TABLE IF NOT EXISTS `purchase` (`purchaseToken` TEXT NOT NULL, `packageName` TEXT NOT NULL, `productId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `receiptData` TEXT NOT NULL, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, `isAcknowledged` INTEGER NOT NULL, `isAutoRenewing` INTEGER NOT NULL, PRIMARY KEY(`purchaseToken`))");
				db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8354f05fa891bfc803f8d454cf6a7955')");
			}

			@Override
			public void b(b1.b_2 db) {
				// Dropping discards every stored purchase, and registered callbacks are told about
				// it afterward.
				db.w("DROP TABLE IF EXISTS `purchase`");

				if (PurchaseDatabase_Impl.this.g != null) {
					int size = PurchaseDatabase_Impl.this.g.size();

					for(int i = 0; i < size; ++i) {
						RoomDatabase.Callback item = (RoomDatabase.Callback) PurchaseDatabase_Impl.this.g.get(i);
						item.b(db);
					}
				}

			}

			@Override
			protected void c(b1.b_2 db) {

				if (PurchaseDatabase_Impl.this.g != null) {
					int size = PurchaseDatabase_Impl.this.g.size();

					for(int i = 0; i < size; ++i) {
						RoomDatabase.Callback item = (RoomDatabase.Callback) PurchaseDatabase_Impl.this.g.get(i);
						item.a(db);
					}
				}

			}

			@Override
			public void d(b1.b_2 db) {
				// The database is stored before internal setup and the callbacks run, so they see
				// it as open.
				PurchaseDatabase_Impl.this.a = db;
				PurchaseDatabase_Impl.this.r(db);
				if (PurchaseDatabase_Impl.this.g != null) {
					int size = PurchaseDatabase_Impl.this.g.size();

					for(int i = 0; i < size; ++i) {
						RoomDatabase.Callback item = (RoomDatabase.Callback) PurchaseDatabase_Impl.this.g.get(i);
						item.c(db);
					}
				}

			}

			@Override
			public void e(b1.b_2 db) {
			}

			@Override
			public void f(b1.b_2 db) {
				// Runs before validation, so data written during migration is checked against the
				// expected schema.
				a1.c_2.a(db);
			}

			@Override
			protected RoomOpenHelper.ValidationResult g(b1.b_2 db) {
				HashMap<String, a1.f_2.a_2> _columnsPurchase = new HashMap<>(9);
				// Only purchaseToken has a nonzero primary-key position, which makes it the
				// single-column key.
				_columnsPurchase.put("purchaseToken", new a1.f_2.a_2("purchaseToken", "TEXT", true, 1, null, 1));
				_columnsPurchase.put("packageName", new a1.f_2.a_2("packageName", "TEXT", true, 0, null, 1));
				_columnsPurchase.put("productId", new a1.f_2.a_2("productId", "TEXT", true, 0, null, 1));
				_columnsPurchase.put("orderId", new a1.f_2.a_2("orderId", "TEXT", true, 0, null, 1));
				_columnsPurchase.put("receiptData", new a1.f_2.a_2("receiptData", "TEXT", true, 0, null, 1));
				_columnsPurchase.put("purchaseTime", new a1.f_2.a_2("purchaseTime", "INTEGER", true, 0, null, 1));
				_columnsPurchase.put("purchaseState", new a1.f_2.a_2("purchaseState", "INTEGER", true, 0, null, 1));
				_columnsPurchase.put("isAcknowledged", new a1.f_2.a_2("isAcknowledged", "INTEGER", true, 0, null, 1));
				_columnsPurchase.put("isAutoRenewing", new a1.f_2.a_2("isAutoRenewing", "INTEGER", true, 0, null, 1));
				HashSet<a1.f_2.b_2> _foreignKeysPurchase = new HashSet<>(0);
				HashSet<a1.f_2.d_2> _indicesPurchase = new HashSet<>(0);
				a1.f_2 _infoPurchase = new a1.f_2("purchase", _columnsPurchase, _foreignKeysPurchase, _indicesPurchase);
				a1.f_2 _existingPurchase = a1.f_2.a(db, "purchase");
				// Any difference in columns, types, nullability or keys fails the open and the
				// message lists both schemas.
				if (!_infoPurchase.equals(_existingPurchase)) {
					return new RoomOpenHelper.ValidationResult(false, "purchase(com.telbeza.lonestar.inapp.roomdb.DBPurchase).\n Expected:\n" + _infoPurchase + "\n" + " Found:\n" + _existingPurchase);
				} else {
					return new RoomOpenHelper.ValidationResult(true, (String)null);
				}
			}
		}), "8354f05fa891bfc803f8d454cf6a7955", "a6dc85c05a74c5ed5befed50f55e74f7");
		// Name and open callback are copied from the configuration, and this helper is attached
		// before the factory builds it.
		b1.c_2.b_2 configurationB = b1.c_2.b_2.a(configuration.b).c(configuration.c).b(openHelper).a();
		return configuration.a.a(configurationB);
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> m() {
		HashMap converters = new HashMap();
		converters.put(PurchaseDao.class, PurchaseDaoImpl.getRequiredConverters());
		return (Map)converters;
	}
}
