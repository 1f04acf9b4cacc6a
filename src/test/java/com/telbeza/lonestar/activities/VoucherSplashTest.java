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

    private ActivityController<LoginActivity> screen() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
    }

    private static void background(boolean inBackground) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        p.importance = inBackground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    private static DialogFragment splashDialog(LoginActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("splashDialog");
    }

    @Test
    public void imageSplashOncePerReturnToForeground() throws Exception {
        Files.write(new File(dir, "splash.json").toPath(), "{\"sp3\": {\"duration\": 2, \"splash_1X\": \"splash.png\"}}".getBytes());
        try (FileOutputStream o = new FileOutputStream(new File(dir, "splash.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        background(false);
        ActivityController<LoginActivity> first = screen();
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
        ActivityController<LoginActivity> second = screen();
        assertNull(shadowOf(second.get()).getNextStartedActivity());

        // Back from the background: the splash again, once.
        background(true);
        second.pause().stop();
        background(false);
        second.restart().start().resume();
        assertEquals(VoucherSplashActivity.class.getName(), shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
