/*
 * Exercises the account screens under Robolectric against server replies: sign-in with a wrong and
 * then a right password, password reset, registration in a web view that ends on a return URL,
 * unlinking a linked account, and contact support. Successful screens finish with result code 7 or
 * 1 and an account_link_action extra. Their effects are read back from PrefUtils and the app_prefs
 * shared preferences. The last test checks that empty fields or a missing network stop each
 * request before it is sent.
 */
package com.telbeza.lonestar.activities;

import static com.telbeza.lonestar.TestSupport.await;
import static com.telbeza.lonestar.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telbeza.Lonestar.willseye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.PrefUtils;

/** Account jobs: sign in, reset password, register, account link, contact support; the sign-in screen's checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The Robolectric application context, used to build intents and to reach preferences and
     * system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * LoginActivity as WelcomeActivity opens it. create/start/resume, not setup(): visible() never idles, since
     * the screen hides the group-name EditText inside its TextInputLayout, whose onMeasure then raises the GONE
     * field's minimum height to the input frame's and posts a requestLayout on every pass.
     */
    private LoginActivity login() {
        Intent in = new Intent(app, LoginActivity.class).putExtra("isVoucherRedeemAttempted", false);
        return Robolectric.buildActivity(LoginActivity.class, in).create().start().resume().get();
    }

    private static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null both when there is no dialog and when the latest one was dismissed, so a wait
        // on it cannot match an alert that is already closed.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void signInStoresAccountAndReturnsLink() throws Exception {
        LoginActivity a = login();
        EditText email = a.findViewById(R.id.txt_login_email), password = a.findViewById(R.id.txt_login_password);
        email.setText("reader@example.com");
        password.setText("wrong");
        a.findViewById(R.id.btn_login_loginpage).performClick();
        // The wrong password yields an error alert once the request returns; the screen stays open
        // and no account is linked.
        await(() -> "The e-mail or password is incorrect.".equals(shownMessage()));
        assertFalse(a.isFinishing());
        assertFalse(PrefUtils.isAccountLinked());

        // Dismissed so that shownMessage stops reporting the old error during the second attempt.
        ShadowDialog.getLatestDialog().dismiss();
        password.setText("lonestar1");
        a.findViewById(R.id.btn_login_loginpage).performClick();
        // Finishing is the sign that the successful sign-in has set its result and closed.
        await(a::isFinishing);
        // On success the caller receives result code 7 with the action "link", and the customer id
        // and e-mail are stored.
        assertEquals(7, shadowOf(a).getResultCode());
        assertEquals("link", shadowOf(a).getResultIntent().getStringExtra("account_link_action"));
        assertTrue(PrefUtils.isAccountLinked());
        assertEquals("CUST-1001", PrefUtils.getCustomerId());
        assertEquals("reader@example.com", prefs().getString("user_email", null));
    }

    @Test
    public void resetPasswordPostsEmailAndShowsAnswer() throws Exception {
        LoginActivity a = login();
        EditText email = a.findViewById(R.id.txt_login_email);
        email.setText("reader@example.com");
        a.findViewById(R.id.btn_reset_password).performClick();
        // The reset shows a ProgressDialog while its request runs, and that dialog has a message
        // too. Waiting until the latest dialog is something else skips past the spinner to the
        // answer.
        await(() -> shownMessage() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("A link to reset your password was sent to reader@example.com.", shownMessage());
        assertFalse(a.isFinishing());
    }

    @Test
    public void registerStoresCredentialsAndReturnsLink() throws Exception {
        LoginActivity a = login();
        a.findViewById(R.id.btn_register_loginpage).performClick();
        // No await is needed here: the register click starts RegistrationVoucher at once.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(RegistrationVoucher.class.getName(), started.getComponent().getClassName());
        RegistrationVoucher r = Robolectric.buildActivity(RegistrationVoucher.class, started).setup().get();
        WebView web = r.findViewById(R.id.registration_webview);
        // The first page loaded is the registration page, carrying the appcode query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://myaccount.vendor.example/registration?appcode=LS"));

        // Its own further pages load in the web view.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://myaccount.vendor.example/registration/step2"));
        // Returning false means the web view loads the page itself, and the screen stays open.
        assertFalse(r.isFinishing());
        // The registration page ends on its return URL, carrying the client code and the user name.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "telbeza://registered#c=CL-42&u=new.reader");
        // Intercepting the return URL finishes the screen. The fragment's c value is stored as
        // client_code in app_prefs, and its u value becomes the PrefUtils user id.
        assertTrue(r.isFinishing());
        assertEquals(7, shadowOf(r).getResultCode());
        Intent result = shadowOf(r).getResultIntent();
        assertEquals("link", result.getStringExtra("account_link_action"));
        assertEquals("CL-42", prefs().getString("client_code", null));
        assertEquals("new.reader", PrefUtils.getUserId());

        // LoginActivity hands the result on to its own caller.
        shadowOf(a).receiveResult(started, 7, result);
        // receiveResult delivers the registration result to LoginActivity's onActivityResult,
        // which finishes with the same code and action.
        assertTrue(a.isFinishing());
        assertEquals(7, shadowOf(a).getResultCode());
        assertEquals("link", shadowOf(a).getResultIntent().getStringExtra("account_link_action"));
    }

    @Test
    public void accountLinkUnlinksLinkedAccount() {
        // An intent without extras, reused for both launches, so only the stored preferences
        // differ between them.
        Intent in = new Intent(app, SkyscapeAccountLinkActivity.class);
        Activity open = Robolectric.buildActivity(SkyscapeAccountLinkActivity.class, in).setup().get();
        assertFalse("nothing linked: the screen stays without a result", open.isFinishing());
        assertNull(shadowOf(open).getResultIntent());

        // With the account marked linked and a username saved, the screen unlinks at once. It
        // finishes with code 1, action "unlink" and the username as user_id, and clears the linked
        // flag.
        PrefUtils.setAccountLinked(true);
        PrefUtils.saveUsername("new.reader");
        Activity a = Robolectric.buildActivity(SkyscapeAccountLinkActivity.class, in).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("unlink", shadowOf(a).getResultIntent().getStringExtra("account_link_action"));
        assertEquals("new.reader", shadowOf(a).getResultIntent().getStringExtra("user_id"));
        assertFalse(PrefUtils.isAccountLinked());
    }

    @Test
    public void contactSupportOpensSupportScreen() throws Exception {
        LoginActivity a = login();
        a.findViewById(R.id.btn_contact_support).performClick();
        // The support screen, too, is started at once by the click.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactSupportActivity.class.getName(), started.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(ContactSupportActivity.class, started).setup().get();
        assertEquals("Contact Support", s.getTitle().toString());
        // The support screen's text is the first child of the content root, so this cast depends
        // on that layout.
        TextView text = (TextView) ((android.view.ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("support@service.example"));
    }

    @Test
    public void emptyFieldsAndOfflineSendNothing() throws Exception {
        LoginActivity a = login();
        EditText email = a.findViewById(R.id.txt_login_email), password = a.findViewById(R.id.txt_login_password);
        // With both fields empty, one click sets an error on each field and sends nothing.
        a.findViewById(R.id.btn_login_loginpage).performClick();
        assertEquals("Email is required", String.valueOf(email.getError()));
        assertEquals("Password is required", String.valueOf(password.getError()));
        // The e-mail error is cleared so the reset click can be seen to set it again.
        email.setError(null);
        a.findViewById(R.id.btn_reset_password).performClick();
        assertEquals("Email is required", String.valueOf(email.getError()));
        // No dialog at all shows that reset sent no request, since a request would raise the
        // spinner.
        assertNull("no request, no spinner", ShadowDialog.getLatestDialog());

        // Without an active network, both sign-in and reset stop at the check-internet alert even
        // with filled fields.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        email.setText("reader@example.com");
        password.setText("lonestar1");
        a.findViewById(R.id.btn_login_loginpage).performClick();
        assertEquals(app.getString(R.string.message_check_internet), shownMessage());
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.btn_reset_password).performClick();
        assertEquals(app.getString(R.string.message_check_internet), shownMessage());
        assertFalse(a.isFinishing());
        assertFalse(PrefUtils.isAccountLinked());

        // Opened offline, registration loads no page and shows its own alert; its positive button
        // then closes the screen.
        RegistrationVoucher r = Robolectric.buildActivity(RegistrationVoucher.class,
                new Intent(app, RegistrationVoucher.class)).setup().get();
        assertNull(shadowOf((WebView) r.findViewById(R.id.registration_webview)).getLastLoadedUrl());
        assertEquals("Please Connect to Internet and Try Again!", shownMessage());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, without advancing the clock.
        idle(0);
        assertTrue(r.isFinishing());
    }
}
