/*
 * Drives WelcomeActivity under Robolectric. One test buys the full product, waits for loading to
 * end, then clicks sign-in, subscribe and restore, checking which activity each starts. The other
 * checks the alerts for a restore with nothing bought and for a screen opened without a network.
 * click returns the class of the activity a button started, and message reads the newest dialog's
 * text.
 */
package com.telbeza.lonestar;

import static com.telbeza.lonestar.TestSupport.await;
import static com.telbeza.lonestar.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.activities.LoginActivity;
import com.telbeza.lonestar.activities.PurchaseOptionsActivity;
import com.telbeza.lonestar.activities.WelcomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import data.DataManager;

/** WelcomeActivity, the screen the splash opens on a first launch. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Polls with await because the start can follow background work. getNextStartedActivity takes
     * the intent off the queue, so each call sees only the start caused by its own click.
     */
    private static String click(WelcomeActivity w, int button) throws InterruptedException {
        w.findViewById(button).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda pass the intent it found back out, since a lambda
        // cannot assign a local variable.
        await(() -> (next[0] = shadowOf(w).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void welcomeLoadsTitleThenOpensSignInSubscribeAndRestores() throws Exception {
        // Buying before the screen is built gives the final restore a purchase to find.
        TestSupport.buy("lonestar.full", null);
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Sign-in stays disabled right after setup and is only enabled once loading has finished.
        assertFalse(w.findViewById(R.id.btn_sign_in).isEnabled());
        await(w.findViewById(R.id.btn_sign_in)::isEnabled);
        assertEquals(View.GONE, w.findViewById(R.id.loading).getVisibility());
        assertTrue(DataManager.getInstance(w).isDataLoaded());

        assertEquals(LoginActivity.class.getName(), click(w, R.id.btn_sign_in));
        assertEquals(PurchaseOptionsActivity.class.getName(), click(w, R.id.btn_subscription));
        // With a purchase on record, restore goes straight to HomeActivity and shows the success
        // toast.
        assertEquals(HomeActivity.class.getName(), click(w, R.id.btn_restore_purchase));
        assertEquals(w.getString(R.string.msg_restore_success), ShadowToast.getTextOfLatestToast());
        assertTrue(DataManager.getInstance(w).isPurchased());
    }

    @Test
    public void restoreWithoutPurchaseAndButtonsOfflineShowAlerts() throws Exception {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        await(w.findViewById(R.id.btn_restore_purchase)::isEnabled);
        // Nothing was bought in this test, so restore shows the failure alert and starts no
        // activity.
        w.findViewById(R.id.btn_restore_purchase).performClick();
        idle(100);
        assertEquals(w.getString(R.string.restore_unsuccess_msg), message());
        assertNull(shadowOf(w).getNextStartedActivity());

        // Clearing the active network makes the next screen show the check-internet alert as soon
        // as it is set up.
        shadowOf((ConnectivityManager) w.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(w.getString(R.string.message_check_internet), message());
        // Dismissed first, so that the later isShowing check proves the sign-in click raised the
        // alert again.
        ShadowDialog.getLatestDialog().dismiss();
        w.findViewById(R.id.btn_sign_in).performClick();
        idle(100);
        assertEquals(w.getString(R.string.message_check_internet), message());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(w).getNextStartedActivity());
    }
}
