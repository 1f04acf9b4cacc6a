package com.telbeza.lonestar.purchase;

import static com.telbeza.lonestar.purchase.PurchaseSupport.buy;
import static com.telbeza.lonestar.purchase.PurchaseSupport.dialog;
import static com.telbeza.lonestar.purchase.PurchaseSupport.offline;
import static com.telbeza.lonestar.purchase.PurchaseSupport.purchaseScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.android.billingclient.api.BillingResult;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.TestSupport;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.activities.PurchaseActivity;
import com.telbeza.lonestar.inapp.BillingClientLifecycle;
import data.DataManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import receipts.ReceiptStore;
import utils.PrefUtils;

/** Jobs 20 and 21: the billing client hands each purchase on; the receipt server's answer unlocks or asks to renew. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    /**
     * Takes the oldest started intent not yet read. With nothing started it throws
     * NullPointerException, so call it only once a start is expected.
     */
    private static String started(PurchaseActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the "Restore purchase" link. */
    private static void restore(PurchaseActivity a) {
        TextView link = a.findViewById(R.id.txt_restore);
        ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link);
        shadowOf(a).clearNextStartedActivities(); // the link's own view intent
    }

    /** A purchase that the receipt server confirms unlocks the full edition and returns home. */
    @Test
    public void activeReceiptUnlocksAndReturnsHome() throws Exception {
        PurchaseActivity a = purchaseScreen(false).get();
        buy("lonestar.full", null, false);
        // The receipt answer arrives asynchronously, so wait for the screen to finish before
        // reading the toast and the started activity.
        TestSupport.await(a::isFinishing);
        assertEquals(a.getString(R.string.msg_restore_success), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), started(a));
        assertTrue(DataManager.getInstance(a).isSample()); // true: the stored full edition is the one to use
        assertEquals("full", PrefUtils.getEditionId());
    }

    /**
     * The receipt answer's branches: an expired one shows the server's renew message (Renew reopens the
     * purchase screen) and forgets the purchase, so that a restore finds nothing; a cancelled
     * subscription before its end date is still active.
     */
    @Test
    public void expiredReceiptAsksToRenewAndCancelledOneStaysActive() throws Exception {
        PurchaseActivity a = purchaseScreen(false).get();
        buy("lonestar.full", "2020-01-01T00:00:00Z", false);
        // The date in the expected message is the one passed to buy. Wait for the dialog because
        // the answer is asynchronous.
        TestSupport.await(() -> dialog().contains("Your subscription expired on 2020-01-01."));
        assertTrue(PrefUtils.isSubscriptionExpired());
        assertFalse(DataManager.getInstance(a).isSample());
        assertTrue(new ReceiptStore(a).getAll().isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's start request run before the started activity is read.
        TestSupport.idle(50);
        assertEquals(PurchaseActivity.class.getName(), started(a));
        restore(a);
        assertTrue(dialog(), dialog().contains(a.getString(R.string.restore_unsuccess_msg)));
        // This end date lies in the future, so the purchase counts as active.
        buy("lonestar.full", "2099-01-01T00:00:00Z", true);
        TestSupport.await(a::isFinishing);
        // The expired flag set above is cleared by a later active answer.
        assertFalse(PrefUtils.isSubscriptionExpired());
        assertEquals(HomeActivity.class.getName(), started(a));
    }

    /** The restore link with no purchase finds nothing; offline, it and the purchase button ask for a connection. */
    @Test
    public void restoreWithoutPurchaseOrConnection() throws Exception {
        PurchaseActivity a = purchaseScreen(false).get();
        restore(a);
        assertTrue(dialog(), dialog().contains(a.getString(R.string.restore_unsuccess_msg)));
        offline();
        restore(a);
        assertTrue(dialog(), dialog().contains(a.getString(R.string.message_check_internet)));
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.btn_purchase_now).performClick();
        assertTrue(dialog(), dialog().contains(a.getString(R.string.message_check_internet)));
        // Offline, the purchase button must not launch any activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /**
     * The billing client connects, reports billing unavailable (whose Ok closes the screen),
     * publishes and stores each purchase handed to it, and acknowledges it once its receipt is answered;
     * a failed purchase flow publishes nothing.
     */
    @Test
    public void billingClientReportsUnavailableAndPublishesPurchases() throws Exception {
        PurchaseActivity a = purchaseScreen(false).get();
        // Kept now because later dialogs become the latest one, and this dialog's Ok is clicked at
        // the end.
        AlertDialog unavailable = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog().contains(a.getString(R.string.billing_unavailable_message)));
        BillingClientLifecycle billing = StandaloneApplication.getAppInstance().getBillingClientLifecycle();
        assertTrue(billing.getPurchases().getValue().isEmpty());
        buy("lonestar.full", "2020-01-01T00:00:00Z", false);
        // Read without waiting: the test expects the receipt to be stored by the time buy returns,
        // before the acknowledgement.
        assertEquals("lonestar.full", new ReceiptStore(a).getAll().get(0).getProductId());
        // The acknowledgement is seen only through this log line, so renaming the tag or the
        // message prefix makes this wait fail.
        TestSupport.await(() -> ShadowLog.getLogsForTag("BillingLifecycle").stream().anyMatch(l -> l.msg.startsWith("acknowledgePurchase")));
        assertEquals("lonestar.full", billing.getPurchases().getValue().get(0).getSkus().get(0));
        // Code 1 is BillingResponseCode.USER_CANCELED. With null purchases, the published list
        // must keep its one entry.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        TestSupport.idle(50);
        assertEquals(1, billing.getPurchases().getValue().size());
        unavailable.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(50);
        assertTrue(a.isFinishing());
    }
}
