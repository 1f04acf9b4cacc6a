/*
 * Robolectric tests for where the splash screen sends the user and for the licence dialog it
 * shows. Each test builds SplashActivity, lets 1500 ms pass, then reads the activity it started,
 * the dialog it shows, or what PrefUtils holds. Tests that need title data first call
 * Downloader.downloadMainManifest, and offline clears the active network so that a later splash
 * takes its offline path. The licence page is loaded from a file under the storage path, which
 * lets one test replace it and check that the stored copy is shown when offline.
 */
package com.telbeza.lonestar;

import static com.telbeza.lonestar.TestSupport.await;
import static com.telbeza.lonestar.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.activities.SplashActivity;
import com.telbeza.lonestar.activities.WelcomeActivity;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import download.Downloader;
import storage.StorageUtils;
import utils.PrefUtils;

/** Jobs 1 (launch) and 2 (licence): SplashActivity's routing and LicenseFragment. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static ActivityController<SplashActivity> splash() {
        // The 1500 ms idle covers the splash delay: at 1400 ms nothing has started and at 1500 ms
        // the next screen has.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1500);
        return c;
    }

    private static String started(SplashActivity s) {
        Intent next = shadowOf(s).getNextStartedActivity();
        // Null when nothing was started; the intent is consumed, so a second call returns only a
        // later start.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void offline() {
        // A null active network makes the connectivity manager report no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The licence dialog that the splash shows, with its page loaded. */
    private static DialogFragment licence(SplashActivity s) throws InterruptedException {
        // The licence is the DialogFragment tagged "dialog".
        DialogFragment f = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(f.requireDialog().isShowing());
        Button accept = f.requireDialog().findViewById(R.id.btn_accept);
        // Accept is expected to become enabled once the page is loaded, so await polls until then.
        await(accept::isEnabled);
        return f;
    }

    private static AlertDialog alert(String message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The alert's text is read from its android.R.id.message view.
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    private static String licenceFile() {
        return StorageUtils.getStoragePath(RuntimeEnvironment.getApplication()) + "/lonestar_licenseagreement.htm";
    }

    @Test
    public void splashOpensWelcomeAfterDelay() {
        // Without title data the splash is expected to go to Welcome.
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1400 ms nothing has started yet; 100 ms more starts Welcome and finishes the splash.
        idle(1400);
        assertNull(started(s));
        idle(100);
        assertEquals(WelcomeActivity.class.getName(), started(s));
        assertTrue(s.isFinishing());
    }

    @Test
    public void splashWithTitleDataShowsLicenceOnlineAndNoInternetDialogOffline() throws Exception {
        // With title data the splash shows the licence instead of starting another screen.
        assertTrue(new Downloader().downloadMainManifest());
        SplashActivity s = splash().get();
        licence(s);
        assertNull(started(s));
        assertFalse(s.isFinishing());

        // Offline, the splash shows no licence but an alert, whose OK finishes it without starting
        // anything.
        offline();
        s = splash().get();
        assertNull(s.getSupportFragmentManager().findFragmentByTag("dialog"));
        alert("Please check your internet connection and launch app again!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(s.isFinishing());
        assertNull(started(s));
    }

    @Test
    public void licenceAcceptShowsTrialNoticeThenHomeAndNextLaunchGoesHome() throws Exception {
        assertTrue(new Downloader().downloadMainManifest());
        SplashActivity s = splash().get();
        WebView page = licence(s).requireDialog().findViewById(R.id.license_body);
        // The page is loaded from the stored file through a file URL.
        assertEquals("file://" + licenceFile(), shadowOf(page).getLastLoadedUrl());
        assertTrue(new String(Files.readAllBytes(Paths.get(licenceFile()))).contains("<h1>Licence Agreement</h1>"));

        ((Button) page.getRootView().findViewById(R.id.btn_accept)).performClick();
        idle(100);
        // Accept does not start home at once: a trial notice shows first, and its OK starts home.
        assertNull(started(s));
        assertEquals("Try-Before-you-Buy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(HomeActivity.class.getName(), started(s));

        // The flag Accept stored is the one the splash reads: the next launch goes home.
        SplashActivity next = splash().get();
        assertEquals(HomeActivity.class.getName(), started(next));
        // The next splash also finishes after starting home.
        assertTrue(next.isFinishing());
    }

    @Test
    public void licenceDeclineAsksToConfirmYesStaysNoExits() throws Exception {
        assertTrue(new Downloader().downloadMainManifest());
        DialogFragment f = licence(splash().get());
        Button decline = f.requireDialog().findViewById(R.id.btn_decline);
        // The first decline asks for confirmation; OK returns to the licence, still showing, with
        // the EULA not accepted.
        decline.performClick();
        idle(100);
        alert("Please accept License Agreement.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(f.requireDialog().isShowing());
        assertFalse(PrefUtils.isEulaAccepted());

        decline.performClick();
        idle(100);
        // Starts at -1 so that a status of 0 proves System.exit was called.
        int[] exit = {-1};
        // Allows every permission but turns System.exit into a SecurityException after recording
        // its status, so the test's JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            alert("Please accept License Agreement.").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle(100);
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so the replaced manager cannot affect later tests.
            System.setSecurityManager(null);
        }
        // The negative button exits with status 0.
        assertEquals(0, exit[0]);
    }

    @Test
    public void licenceShowsCachedCopyOffline() throws Exception {
        assertTrue(new Downloader().downloadMainManifest());
        ActivityController<SplashActivity> c = splash();
        licence(c.get());
        // The stored file is overwritten, then the activity is recreated offline to see which copy
        // the licence loads.
        Files.write(Paths.get(licenceFile()), "<p>cached copy</p>".getBytes());
        offline();
        c.recreate();
        idle(100);
        // After recreate the dialog is found again by its tag on the new activity.
        DialogFragment f = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("dialog");
        WebView page = f.requireDialog().findViewById(R.id.license_body);
        assertEquals("file://" + licenceFile(), shadowOf(page).getLastLoadedUrl());
        // The file still holds the cached text, so the offline launch loaded it without replacing
        // it.
        assertEquals("<p>cached copy</p>", new String(Files.readAllBytes(Paths.get(licenceFile()))));
    }

    @Test
    public void licenceAcceptWhenPurchasedOpensHomeWithoutTrialNotice() throws Exception {
        // A recorded purchase, restored through Welcome, stands for a bought title; await waits
        // until Welcome starts its next screen.
        TestSupport.buy("lonestar.full", null);
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        await(w.findViewById(R.id.btn_restore_purchase)::isEnabled);
        w.findViewById(R.id.btn_restore_purchase).performClick();
        await(() -> shadowOf(w).getNextStartedActivity() != null);

        SplashActivity s = splash().get();
        Dialog d = licence(s).requireDialog();
        ((Button) d.findViewById(R.id.btn_accept)).performClick();
        idle(100);
        assertEquals(HomeActivity.class.getName(), started(s));
        // No trial notice is shown: the latest dialog is still the licence dialog.
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
