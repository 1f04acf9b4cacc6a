/*
 * Drives the app under Robolectric as a user session would: intentFor turns a start string into a
 * launcher, explicit or deep-link intent. run takes that activity through its lifecycle, idles the
 * main looper until it starts another activity, and repeats for up to 8 screens. After each screen
 * it prints every visible text in the window and in a newly shown dialog, and at the end it can
 * draw the showing dialog or the window into a PNG file. StackInstrumentation forwards the
 * per-user start of several activities to the plain form, so those starts are recorded too.
 */
package com.telbeza.lonestar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import download.Downloader;
import org.robolectric.RuntimeEnvironment;
import java.io.FileOutputStream;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Host part: starts the app under Robolectric and follows the screens it opens, as a user would. */
public final class AppRunner {
    private AppRunner() {}

    /** Host part: Robolectric records Activity.startActivities but not the per-user form that TaskStackBuilder calls. */
    @Implements(Instrumentation.class)
    public static class StackInstrumentation extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target, Intent[] intents, Bundle options, int user) {
            // Forwards without the user argument, so the started intents land where
            // getNextStartedActivity reads them; 0 is returned to the caller.
            execStartActivities(who, thread, token, target, intents, options);
            return 0;
        }
    }

    /** start: null (the launcher activity), an activity class name, or a URI (a VIEW deep link). */
    public static Intent intentFor(String start) throws ClassNotFoundException {
        Context ctx = RuntimeEnvironment.getApplication();
        if (start == null || start.isEmpty()) {
            return ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        }
        // Any colon marks a URI, so a class name must contain none; setting the package keeps
        // resolution inside this app.
        if (start.contains(":")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(start)).setPackage(ctx.getPackageName());
        }
        return new Intent(ctx, Class.forName(start));
    }

    /** Starts the intent's activity, then each activity it starts in turn; returns the last one. */
    public static Activity run(Intent intent, String shot) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Activity current = null;
        Dialog shown = null;
        if (intent.getData() != null) {
            // A link reaches a device on which the app has run and stored its title data, which the purchase screen reads.
            new Downloader().downloadMainManifest();
        }
        // The cap of 8 screens ends runs in which each screen keeps starting another; the loop
        // stops sooner once a screen starts nothing.
        for (int screens = 0; intent != null && screens < 8; screens++) {
            if (intent.getComponent() == null) {
                // Implicit intents such as the deep link are resolved here to a concrete activity
                // component.
                intent.setComponent(intent.resolveActivity(ctx.getPackageManager()));
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().visible().get();
            intent = null;
            // Waits up to 40 rounds of 250 ms looper time plus 50 ms real sleep, about 10 s
            // simulated and 2 s of wall clock, for background work to start the next screen.
            for (int i = 0; i < 40 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(50);
                intent = shadowOf(current).getNextStartedActivity();
            }
            System.out.println("== " + cls.getName());
            printTexts(current.getWindow().getDecorView());
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog is printed only once: one already printed for an earlier screen, or one
            // already dismissed, is skipped.
            if (d != null && d != shown && d.isShowing()) {
                shown = d;
                System.out.println("  [dialog]");
                printTexts(d.getWindow().getDecorView());
            }
        }
        if (shot != null && current != null) {
            View v = shown != null && shown.isShowing() ? shown.getWindow().getDecorView() : current.getWindow().getDecorView();
            // A view not yet laid out reports 0, and the minimum of 1 keeps createBitmap from
            // rejecting a zero size.
            Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream(shot)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("screenshot: " + shot);
        }
        return current;
    }

    private static void printTexts(View v) {
        // Skips invisible and gone views together with their whole subtree; line breaks are
        // flattened so each text prints on one line.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("  " + t.toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
