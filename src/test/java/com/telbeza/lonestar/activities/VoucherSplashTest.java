package com.telbeza.lonestar.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.telbeza.Lonestar.willseye.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import storage.StorageUtils;

/** Job 24: a voucher licence's splash, once per return to the foreground (BaseActivity.onResume). */
@RunWith(RobolectricTestRunner.class)
public class VoucherSplashTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void voucherLicence() {
        // What the licence of a voucher-based title leaves in BaseActivity's shared fields.
        BaseActivity.activationType = "2";
        BaseActivity.contentDirName = "voucher";
        BaseActivity.foregroundCount = 0;
        dir = new File(StorageUtils.getStoragePath(app), "voucher");
        dir.mkdirs();
    }

    @After
    public void reset() {
        BaseActivity.activationType = BaseActivity.contentDirName = BaseActivity.couponCode = BaseActivity.couponDiscount = null;
        BaseActivity.foregroundCount = 0;
    }

    private ActivityController<SkyscapeAccountLinkActivity> screen() {
        return Robolectric.buildActivity(SkyscapeAccountLinkActivity.class, new Intent(app, SkyscapeAccountLinkActivity.class)).setup();
    }

    private static void background(boolean inBackground) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        p.importance = inBackground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    private static DialogFragment splashDialog(SkyscapeAccountLinkActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("splashDialog");
    }

    /** The app goes to the background and the screen comes back to the front. */
    private static void backAgain(ActivityController<SkyscapeAccountLinkActivity> screen) {
        background(true);
        screen.pause().stop();
        background(false);
        screen.restart().resume();
    }

    @Test
    public void imageSplashOncePerReturnToForeground() throws Exception {
        Files.write(new File(dir, "splash.json").toPath(), "{\"sp3\": {\"duration\": 2, \"splash_1X\": \"splash.png\"}}".getBytes());
        try (FileOutputStream o = new FileOutputStream(new File(dir, "splash.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        background(false);
        ActivityController<SkyscapeAccountLinkActivity> first = screen();
        Intent splash = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(VoucherSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(2000L, splash.getLongExtra("splash_duration", 0));

        VoucherSplashActivity shown = Robolectric.buildActivity(VoucherSplashActivity.class, splash).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.voucher_splash)).getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(shown.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shown.isFinishing());

        // Another screen while the app stays in front: no splash.
        first.pause().stop();
        ActivityController<SkyscapeAccountLinkActivity> second = screen();
        assertNull(shadowOf(second.get()).getNextStartedActivity());

        // Back from the background: the splash again, once.
        backAgain(second);
        assertEquals(VoucherSplashActivity.class.getName(), shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trialEndedPageUntilDoNotShow() {
        BaseActivity.couponCode = "SAVE10";
        BaseActivity.couponDiscount = "10";
        BaseActivity.activationType = "1";
        background(false);
        ActivityController<SkyscapeAccountLinkActivity> screen = screen();
        assertNull(splashDialog(screen.get()));

        BaseActivity.activationType = "2";
        backAgain(screen);
        DialogFragment page = splashDialog(screen.get());
        assertTrue(shadowOf((WebView) page.getDialog().findViewById(R.id.tv_body)).getLastLoadDataWithBaseURL().data
                .contains("Your free trail has ended. Please use coupon code \"SAVE10\" and save \"10\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(page.getDialog().isShowing());

        page.getDialog().findViewById(R.id.btn_donotshow).performClick();
        assertNull(splashDialog(screen.get()));
        backAgain(screen);
        assertNull(splashDialog(screen.get()));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
