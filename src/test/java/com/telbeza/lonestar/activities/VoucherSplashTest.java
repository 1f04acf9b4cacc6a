/*
 * Tests the splash that a voucher licence shows when a screen resumes after the app returns to the
 * foreground. voucher writes the licence's type and folder into BaseActivity's static fields and
 * zeroes the foreground count, and reset clears them after each test. foreground tells the shadow
 * ActivityManager whether the app's one process is in front. screen builds a screen with the app
 * in front, and backAgain sends the app behind before stopping the screen and brings it back
 * before restarting it. The tests check the splash activity that gets started and the
 * "splashDialog" fragment that page looks up.
 */
package com.telbeza.lonestar.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;
import androidx.fragment.app.DialogFragment;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.TestSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import storage.StorageUtils;

/** A voucher licence's splash, shown by BaseActivity.onResume once per return to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class VoucherSplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a voucher-based licence leaves in BaseActivity's shared fields: its type and content folder. */
    private File voucher(String type) {
        // Type "2" gets the splash in the first test; type "1" gets none in the second.
        BaseActivity.activationType = type;
        BaseActivity.contentDirName = "voucher";
        // The count is zeroed so that each test starts from the same value, whatever an earlier
        // test left.
        BaseActivity.foregroundCount = 0;
        // The folder's name matches contentDirName above, and the splash files go into it.
        File dir = new File(StorageUtils.getStoragePath(app), "voucher");
        dir.mkdirs();
        return dir;
    }

    @After
    public void reset() {
        // These fields are statics, so they outlive a test; clearing them keeps one test's licence
        // from reaching the next.
        BaseActivity.activationType = BaseActivity.contentDirName = BaseActivity.couponCode = BaseActivity.couponDiscount = null;
        BaseActivity.foregroundCount = 0;
    }

    private ActivityController<SkyscapeAccountLinkActivity> screen() {
        // The process is marked as in front before the screen is built and resumed.
        foreground(true);
        return Robolectric.buildActivity(SkyscapeAccountLinkActivity.class).setup();
    }

    private void foreground(boolean front) {
        // This is a single running process under the app's package; its importance says whether
        // the app is in front.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** The app goes to the background and the screen comes back to the front. */
    private void backAgain(ActivityController<SkyscapeAccountLinkActivity> screen) {
        // The app is marked as behind before the stop and in front again before the restart, so
        // the resume follows a return from the background.
        foreground(false);
        screen.pause().stop();
        foreground(true);
        screen.restart().resume();
    }

    private static DialogFragment page(ActivityController<SkyscapeAccountLinkActivity> screen) {
        TestSupport.idle(0);
        // This returns null when no fragment with the tag splashDialog is attached.
        return (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("splashDialog");
    }

    @Test
    public void imageSplashOncePerReturnToForeground() throws Exception {
        File dir = voucher("2");
        // The splash lasts 2 s and shows splash.png.
        Files.write(new File(dir, "splash.json").toPath(), "{\"sp3\": {\"duration\": 2, \"splash_1X\": \"splash.png\"}}".getBytes());
        try (FileOutputStream o = new FileOutputStream(new File(dir, "splash.png"))) {
            // An 8 by 8 image is written, so the splash view has a drawable to show.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ActivityController<SkyscapeAccountLinkActivity> first = screen();
        // Building the first screen alone must start the splash activity.
        Intent splash = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(VoucherSplashActivity.class.getName(), splash.getComponent().getClassName());
        VoucherSplashActivity shown = Robolectric.buildActivity(VoucherSplashActivity.class, splash).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.voucher_splash)).getDrawable());
        // At 1900 ms, short of the 2 s, the splash still shows; 200 more make 2100 ms, and by then
        // it is finishing.
        TestSupport.idle(1900);
        assertFalse(shown.isFinishing());
        TestSupport.idle(200);
        assertTrue(shown.isFinishing()); // after the 2 s of splash.json

        // Another screen while the app stays in front: no splash; back from the background: the splash again.
        first.pause().stop();
        // The app stays in front, so this second screen starts no splash.
        ActivityController<SkyscapeAccountLinkActivity> second = screen();
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        // After a trip to the background, the same screen starts the splash again.
        backAgain(second);
        assertEquals(VoucherSplashActivity.class.getName(), shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trialEndedPageUntilDoNotShow() {
        voucher("1"); // a serial-number licence: no splash
        // These coupon values are quoted in the trial-ended page's text.
        BaseActivity.couponCode = "SAVE10";
        BaseActivity.couponDiscount = "10";
        ActivityController<SkyscapeAccountLinkActivity> screen = screen();
        // With type "1", no page shows.
        assertNull(page(screen));

        // Switching to type "2" and returning from the background brings up the trial-ended page.
        BaseActivity.activationType = "2";
        backAgain(screen);
        DialogFragment page = page(screen);
        // The page's body is loaded into a WebView, so its text is read from the last data loaded.
        assertTrue(shadowOf((WebView) page.getDialog().findViewById(R.id.tv_body)).getLastLoadDataWithBaseURL().data
                .contains("Your free trail has ended. Please use coupon code \"SAVE10\" and save \"10\""));
        // Ten seconds is far past the 2 s the image splash took.
        TestSupport.idle(10000);
        assertTrue(page.getDialog().isShowing()); // no auto-hide

        // Do not show closes the page and keeps it from coming back on later returns.
        page.getDialog().findViewById(R.id.btn_donotshow).performClick();
        assertNull(page(screen));
        backAgain(screen);
        assertNull(page(screen));
        // No activity start is queued for the screen either.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
