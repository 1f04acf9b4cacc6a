package com.telbeza.lonestar;

import android.app.Application;
import android.content.Context;

import com.telbeza.lonestar.inapp.BillingClientLifecycle;

/**
 * The application class named in the manifest. Holds the application context for the static
 * helpers and the one billing client that the purchase screens and view model share.
 */
public class StandaloneApplication extends Application {

	private static StandaloneApplication appInstance;

	private BillingClientLifecycle billingClientLifecycle;

	@Override
	public void onCreate() {
		super.onCreate();
		appInstance = this;
	}

	public static StandaloneApplication getAppInstance() {
		return appInstance;
	}

	public static Context getAppContext() {
		return appInstance.getApplicationContext();
	}

	/** The billing client, created on first use. */
	public synchronized BillingClientLifecycle getBillingClientLifecycle() {
		if (billingClientLifecycle == null) {
			billingClientLifecycle = new BillingClientLifecycle(this);
		}
		return billingClientLifecycle;
	}
}
