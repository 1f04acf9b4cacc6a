/*
 * Tests the purchase options screen that the purchase screen opens for a result. options builds
 * the purchase screen through PurchaseSupport, clicks its button and keeps the request in the
 * purchase and request fields. It then stops the purchase screen and builds the options screen
 * from the request's intent. The tests drive the billing client with storePrice and buy, and check
 * the options list, the dialogs and the activities started. press clicks a button of the dialog
 * showing last and checks the address it opened.
 */
package com.telbeza.lonestar.purchase;

import static com.telbeza.lonestar.purchase.PurchaseSupport.buy;
import static com.telbeza.lonestar.purchase.PurchaseSupport.dialog;
import static com.telbeza.lonestar.purchase.PurchaseSupport.offline;
import static com.telbeza.lonestar.purchase.PurchaseSupport.purchaseScreen;
import static com.telbeza.lonestar.purchase.PurchaseSupport.storePrice;
import static com.telbeza.lonestar.purchase.PurchaseSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.TestSupport;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.activities.PurchaseActivity;
import com.telbeza.lonestar.activities.PurchaseOptionsActivity;
import com.telbeza.lonestar.activities.WebViewActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** PurchaseOptionsActivity, opened from the purchase screen's button. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOptionsTest {
    /**
     * This is the subscription-management page of this package, which both dialogs of the
     * owned-subscription test are expected to open.
     */
    private static final String MANAGE = "https://play.google.com/store/account/subscriptions?package=com.telbeza.Lonestar.willseye";

    /**
     * options keeps the purchase screen here so that a test can hand the options screen's result
     * back to it.
     */
    private ActivityController<PurchaseActivity> purchase;
    private ShadowActivity.IntentForResult request;

    /** The purchase screen's button opens the options; the purchase screen stops behind them. */
    private PurchaseOptionsActivity options() throws Exception {
        purchase = purchaseScreen(false);
        purchase.get().findViewById(R.id.btn_purchase_now).performClick();
        // This is the started-for-result request; its intent builds the options screen and is
        // passed back with the result.
        request = shadowOf(purchase.get()).getNextStartedActivityForResult();
        // The queue is cleared so that a later start from the purchase screen is the only one
        // read.
        shadowOf(purchase.get()).clearNextStartedActivities();
        purchase.pause().stop();
        // The dialog showing before is kept; the wait below ends once the options screen shows a
        // different one.
        Dialog before = ShadowDialog.getLatestDialog();
        PurchaseOptionsActivity o = Robolectric.buildActivity(PurchaseOptionsActivity.class, request.intent).setup().get();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != before); // its own billing-unavailable notice
        return o;
    }

    private static void press(int button, String url, PurchaseOptionsActivity o) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestSupport.idle(50);
        // When a url is given, the button must have started an activity whose data is that
        // address.
        if (url != null) assertEquals(url, shadowOf(o).getNextStartedActivity().getDataString());
    }

    /** Features and options with the store's price; Upgrade now starts the billing flow, whose purchase ends it. */
    @Test
    public void upgradeNowBuysAndReturnsHome() throws Exception {
        PurchaseOptionsActivity o = options();
        assertEquals("Get the full edition", ((TextView) o.findViewById(R.id.title)).getText().toString());
        // Three feature rows are laid out.
        assertEquals(3, ((RecyclerView) o.findViewById(R.id.feature_list)).getChildCount());
        storePrice("sub.lonestar.yearly", "subs", "$18.99");
        // texts joins each visible TextView's text followed by "|". This string is therefore the
        // yearly card with the store's price, followed by the one-time card.
        TestSupport.await(() -> texts(o.findViewById(R.id.purchase_options_list)).contains("One year|Price|$18.99|Buy once|Price|$9.99|"));
        o.findViewById(R.id.btn_upgrade_now).performClick();
        // The click is seen through the billing lifecycle's log line.
        assertTrue(ShadowLog.getLogsForTag("BillingLifecycle").stream().anyMatch(l -> l.msg.startsWith("launchBillingFlow")));
        // The yearly subscription is bought with an expiry still far ahead and is not cancelled.
        buy("sub.lonestar.yearly", "2099-01-01T00:00:00Z", false);
        TestSupport.await(o::isFinishing);
        assertEquals(o.getString(R.string.msg_purchase_success), ShadowToast.getTextOfLatestToast());
        // The options screen ends with result code 2, which the purchase screen answers below by
        // starting the home screen.
        assertEquals(2, shadowOf(o).getResultCode());
        // The result goes back under the same request intent.
        shadowOf(purchase.get()).receiveResult(request.intent, 2, shadowOf(o).getResultIntent());
        assertEquals(HomeActivity.class.getName(), shadowOf(purchase.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** An owned subscription: choosing it again offers to manage it; choosing the one-time purchase warns of it. */
    @Test
    public void ownedSubscriptionShowsAlreadySubscribedAndUpgradeDialogs() throws Exception {
        PurchaseOptionsActivity o = options();
        buy("sub.lonestar.yearly", "2020-01-01T00:00:00Z", false); // owned in the store, expired at the receipt server
        // The receipt server's expiry shows up in a dialog.
        TestSupport.await(() -> dialog().contains("expired on 2020-01-01"));
        // With the owned subscription still chosen, Upgrade now offers to manage it instead of
        // buying.
        o.findViewById(R.id.btn_upgrade_now).performClick();
        assertTrue(dialog(), dialog().contains(o.getString(R.string.msg_already_subscribed)));
        press(DialogInterface.BUTTON_POSITIVE, MANAGE, o);
        RecyclerView cards = o.findViewById(R.id.purchase_options_list);
        // The second card is the one-time purchase; choosing it hides the recurring-billing note.
        cards.getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, o.findViewById(R.id.txt_recurring_billing).getVisibility());
        o.findViewById(R.id.btn_upgrade_now).performClick();
        // Buying once while the subscription is owned brings a warning whose positive button also
        // opens the management page.
        assertTrue(dialog(), dialog().contains(o.getString(R.string.msg_subscription_exists)));
        press(DialogInterface.BUTTON_POSITIVE, MANAGE, o);
    }

    /** The licence agreement link downloads the page and opens it; offline, the stored copy opens. */
    @Test
    public void licenceAgreementLinkOpensPage() throws Exception {
        PurchaseOptionsActivity o = options();
        o.findViewById(R.id.txt_license_agreement).performClick();
        // The page is downloaded first, so the test waits for the start.
        TestSupport.await(() -> shadowOf(o).peekNextStartedActivity() != null);
        Intent web = shadowOf(o).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("web_view_url");
        assertTrue(new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), "UTF-8").contains("Licence Agreement"));
        offline();
        o.findViewById(R.id.txt_license_agreement).performClick();
        // Offline, the stored copy opens at once, with the same address and no wait.
        assertEquals(url, shadowOf(o).getNextStartedActivity().getStringExtra("web_view_url"));
    }
}
