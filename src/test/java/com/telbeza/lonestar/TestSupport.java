package com.telbeza.lonestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the tests. */
public final class TestSupport {
    private TestSupport() {}

    /** Runs the main looper for ms of virtual time. */
    public static void idle(long ms) {
        // Advances the paused looper's clock by ms and runs the tasks due in that time. No real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (background threads going on meanwhile) until done holds, which is asked until it does; fails after ~10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms looper time plus 50 ms real sleep, about 10 s. The sleep
        // lets background threads work, and the idle runs what they posted.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 100);
            idle(50);
            Thread.sleep(50);
        }
    }

    /**
     * Buys productId as the store would: registers a purchase with a new token at the stand-in receipt server
     * (expiry "yyyy-MM-ddTHH:mm:ssZ" or null) and hands it to the billing client's purchases-updated callback.
     */
    public static Purchase buy(String productId, String expiry) throws Exception {
        // nanoTime gives each purchase a new token, so repeated buys never share one.
        String token = "tok-" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL("https://receiptapi.service.example/test/purchases").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            // When expiry is null, ExpiryDate is left out of the body altogether.
            o.write(("{\"PurchaseToken\":\"" + token + "\",\"ProductId\":\"" + productId + "\""
                    + (expiry == null ? "" : ",\"ExpiryDate\":\"" + expiry + "\"") + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails here, before the app hears of the purchase.
        assertEquals(200, c.getResponseCode());
        // The purchase has state 0, is not acknowledged, and carries the package name of the app
        // under test.
        Purchase p = new Purchase("{\"orderId\":\"GPA." + token + "\",\"packageName\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"productId\":\"" + productId + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\",\"acknowledged\":false}", "sig");
        StandaloneApplication.getAppInstance().getBillingClientLifecycle().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(p));
        // Runs the main-thread work the app queued in response to the purchase.
        idle(100);
        return p;
    }
    /** The device's network from now on, connected: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE (metered), TYPE_ETHERNET... */
    public static void network(int type) {
        // Arguments are state CONNECTED, the given type, subtype 0, available true.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /**
     * The home screen once the app has fetched the title data and downloaded and unpacked the sample edition from
     * the stand-in server, as it does on Wi-Fi with storage allowed.
     */
    public static com.telbeza.lonestar.activities.HomeActivity home() throws InterruptedException {
        // Clears the title kept in a static field by earlier tests, so home loads it anew.
        com.telbeza.lonestar.activities.BaseActivity.currentTitle = null;
        // Permission and Wi-Fi are set before home is built, so it finds both from its first
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        network(android.net.ConnectivityManager.TYPE_WIFI);
        com.telbeza.lonestar.activities.HomeActivity home = org.robolectric.Robolectric.buildActivity(com.telbeza.lonestar.activities.HomeActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView indexes = home.findViewById(com.telbeza.Lonestar.willseye.R.id.indices_list);
        // Waits up to about 10 s for the index list to get its adapter.
        await(() -> indexes.getAdapter() != null);
        idle(100);
        return home;
    }
}
