package com.telbeza.lonestar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.activities.LoginActivity;
import com.telbeza.lonestar.activities.PurchaseOptionsActivity;
import com.telbeza.lonestar.activities.WelcomeActivity;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) { assertTrue(i < 200); idle(50); Thread.sleep(50); }
    }

    private static WelcomeActivity welcome() throws InterruptedException {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button signIn = w.findViewById(R.id.btn_sign_in);
        await(signIn::isEnabled);
        return w;
    }

    private static String started(WelcomeActivity w) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(w).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void welcomeOpensSignInSubscribeAndRestore() throws Exception {
        WelcomeActivity w = welcome();
        assertNotNull(WelcomeActivity.currentTitle);
        w.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(LoginActivity.class.getName(), started(w));
        w.findViewById(R.id.btn_subscription).performClick();
        assertEquals(PurchaseOptionsActivity.class.getName(), started(w));
        w.findViewById(R.id.btn_restore_purchase).performClick();
        idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(w.getString(R.string.restore_unsuccess_msg), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void restoreOfRegisteredPurchaseOpensHome() throws Exception {
        String token = "welcome-" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL("https://receiptapi.service.example/test/purchases").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(("{\"PurchaseToken\":\"" + token + "\",\"ProductId\":\"lonestar.full\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        WelcomeActivity w = welcome();
        Purchase p = new Purchase("{\"orderId\":\"GPA." + token + "\",\"packageName\":\"" + w.getPackageName() + "\",\"productId\":\"lonestar.full\",\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\",\"acknowledged\":false}", "sig");
        StandaloneApplication.getAppInstance().getBillingClientLifecycle().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(p));
        idle(100);
        w.findViewById(R.id.btn_restore_purchase).performClick();
        assertEquals(HomeActivity.class.getName(), started(w));
        assertEquals(w.getString(R.string.msg_restore_success), ShadowToast.getTextOfLatestToast());
    }
}
