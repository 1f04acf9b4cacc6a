package com.telbeza.lonestar.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.TestSupport;
import com.telbeza.lonestar.activities.PurchaseActivity;
import com.telbeza.lonestar.inapp.roomdb.PurchaseDatabase;
import androidx.lifecycle.ViewModelProvider;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import download.Downloader;

/** Steps shared by the purchase tests: the purchase screen, a purchase, the store's price, what shows. */
final class PurchaseSupport {
    private PurchaseSupport() {}

    /** The title data as the app downloads it, then the purchase screen, with or without the carousel. */
    static ActivityController<PurchaseActivity> purchaseScreen(boolean carousel) throws Exception {
        // The purchase records' database is a static of the app, kept from test to test in one JVM: each test gets a new one.
        if (PurchaseDatabase.getInstance() != null) PurchaseDatabase.getInstance().close();
        // Cleared, so the next getInstance builds a new database for this test's application.
        PurchaseDatabase.Companion.setInstance(null);
        // So is lifecycle 2.3's AndroidViewModelFactory, which would build the view models for an earlier test's application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // Fails the test early when the title data cannot be downloaded.
        if (!new Downloader().downloadMainManifest()) throw new AssertionError("no title data");
        ActivityController<PurchaseActivity> c = Robolectric.buildActivity(PurchaseActivity.class,
                new Intent().putExtra("show_carousel", carousel)).setup();
        // Callers count on this notice already showing. PurchaseOptionsTest waits for a different
        // one after it.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null); // billing unavailable
        return c;
    }

    /**
     * Registers a purchase at the receipt server (expiry "yyyy-MM-ddTHH:mm:ssZ" or null), then hands
     * it to the billing client's purchases-updated callback, as Play would.
     */
    static void buy(String productId, String expiry, boolean cancelled) throws Exception {
        // A token unique to each call, so the receipt server never matches an earlier purchase.
        String token = "tok-" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL("https://receiptapi.service.example/test/purchases").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            // JSON built by hand, so ids and dates must not contain quotes. ExpiryDate is left out
            // when expiry is null.
            o.write(("{\"PurchaseToken\":\"" + token + "\",\"ProductId\":\"" + productId + "\",\"Cancelled\":" + cancelled
                    + (expiry == null ? "" : ",\"ExpiryDate\":\"" + expiry + "\"") + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 means the purchase was not registered.
        if (c.getResponseCode() != 200) throw new AssertionError("register " + c.getResponseCode());
        // Play's purchase JSON: purchaseState 0 is purchased, and acknowledged false leaves the
        // acknowledgement to the app.
        Purchase p = new Purchase("{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.telbeza.Lonestar.willseye\",\"productId\":\""
                + productId + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\""
                + token + "\",\"acknowledged\":false}", "sig");
        // Response code 0 is BillingResponseCode.OK.
        StandaloneApplication.getAppInstance().getBillingClientLifecycle().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(p));
    }

    /** The store's SKU details of a product, as the billing client publishes them once connected. */
    static void storePrice(String productId, String type, String price) throws Exception {
        // The map holds only this product, replacing whatever details were published before.
        StandaloneApplication.getAppInstance().getBillingClientLifecycle().getSkusWithSkuDetails().setValue(Collections.singletonMap(productId,
                new SkuDetails("{\"productId\":\"" + productId + "\",\"type\":\"" + type + "\",\"price\":\"" + price + "\"}")));
    }

    static void offline() {
        // With no active network, code that reads getActiveNetworkInfo treats the device as
        // offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The texts of the dialog showing last, or "" when none shows. */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed yields "", as does no dialog at all.
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    static String texts(View v) {
        // A hidden view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Depth-first, each visible TextView's text followed by "|". A title "A" above a button
        // "B" gives "A|B|".
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
