/*
 * Checks, under Robolectric, that purchases handed to the billing client lifecycle's
 * purchases-updated callback land in PurchaseDatabase and can be looked up there by product id.
 * The test feeds two new purchases and reads one back through the shared DAO. It then sends that
 * purchase again as acknowledged, to show that a repeated token replaces its record. Finally it
 * deletes that one record and checks that the other remains.
 */
package com.telbeza.lonestar;

import static org.junit.Assert.*;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.telbeza.lonestar.inapp.roomdb.PurchaseDatabase;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dao.PurchaseDao;
import receipts.PurchaseRecord;

/** The purchases the billing client receives are stored, found and deleted in PurchaseDatabase. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDatabaseTest {

    /**
     * Builds the Purchase from its JSON form with a fixed signature. The token is both the
     * purchase token and the order-id suffix, so two calls with the same token describe the same
     * purchase.
     */
    private static Purchase purchase(String token, String productId, boolean acknowledged) throws JSONException {
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"packageName\":\"p\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\",\"acknowledged\":" + acknowledged + "}", "sig");
    }

    @Test
    public void purchasesAreStoredFoundAndDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // nanoTime makes the token and product id unique to this run, so records left in the
        // database by other tests cannot match the lookups below.
        String token = "db-" + System.nanoTime(), product = "product." + token;
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The second purchase, with its own token and product, lets the delete step show that only
        // one record is removed.
        StandaloneApplication.getAppInstance().getBillingClientLifecycle().onPurchasesUpdated(ok,
                Arrays.asList(purchase(token, product, false), purchase(token + "-2", product + "-2", false)));

        PurchaseDao dao = PurchaseDatabase.Companion.getOrCreate(app).purchaseDao();
        // A second getOrCreate must hand back the very same DAO object, not a new database.
        assertSame(dao, PurchaseDatabase.Companion.getOrCreate(app).purchaseDao());
        PurchaseRecord found = dao.findByProductId(product);
        assertEquals(token, found.getPurchaseToken());
        assertFalse(found.isAcknowledged());

        // The same purchase received again replaces its record.
        StandaloneApplication.getAppInstance().getBillingClientLifecycle().onPurchasesUpdated(ok, Arrays.asList(purchase(token, product, true)));
        assertTrue(dao.findByProductId(product).isAcknowledged());
        // Counting the token over getAll proves the resend replaced the record rather than adding
        // a second one.
        assertEquals(1, dao.getAll().stream().filter(r -> r.getPurchaseToken().equals(token)).count());

        // found still holds the unacknowledged copy, yet deleting it removes the stored, now
        // acknowledged, row, as the next assertion checks.
        dao.delete(found);
        assertNull(dao.findByProductId(product));
        assertNotNull(dao.findByProductId(product + "-2"));
        // An unknown product id gives null rather than an exception.
        assertNull(dao.findByProductId("no.such.product"));
    }
}
