/*
 * Room database for stored purchases, reached through one shared instance. Companion.getOrCreate
 * returns the cached instance when one is set, and otherwise builds one named purchase_database,
 * stores it through setInstance and returns it; Room's generated subclass implements
 * purchaseDao().
 */
package com.telbeza.lonestar.inapp.roomdb;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.PurchaseDao;

public abstract class PurchaseDatabase extends RoomDatabase {

	public static final Companion Companion = new Companion();
	/**
	 * volatile so an instance published by one thread through setInstance is seen by getOrCreate's
	 * unlocked read on another.
	 */
	private static volatile PurchaseDatabase instance;
	private static String databaseName = "purchase_database";

	public abstract PurchaseDao purchaseDao();

	public static final PurchaseDatabase getInstance() {
		return PurchaseDatabase.instance;
	}



	public static final void setInstance(PurchaseDatabase database) {
		instance = database;
	}

	public static final String getDatabaseName() {
		return databaseName;
	}

	public static final class Companion {
		/**
		 * The first check runs without a lock and the build runs under the Companion's monitor;
		 * the application context keeps the database from holding an Activity, and
		 * allowMainThreadQueries lets DAO calls run on the UI thread.
		 */
		public final PurchaseDatabase getOrCreate(Context context) {
			PurchaseDatabase database = getInstance();
			if (database != null) {
				return database;
			}
			PurchaseDatabase synchInstance;
			synchronized (this) {
				synchInstance = Room.databaseBuilder(context.getApplicationContext(), PurchaseDatabase.class, PurchaseDatabase.Companion.getDatabaseName()).allowMainThreadQueries().build();
				PurchaseDatabase.Companion.setInstance(synchInstance);
			}
			return synchInstance;
		}

		private Companion() {
		}

		public final PurchaseDatabase getInstance() {
			return PurchaseDatabase.getInstance();
		}



		public final void setInstance(PurchaseDatabase database) {
			PurchaseDatabase.setInstance(database);
		}

		public final String getDatabaseName() {
			return PurchaseDatabase.getDatabaseName();
		}
	}
}
