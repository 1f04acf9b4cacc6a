/*
 * Tests the app's Firebase messaging service. It must be the service the manifest registers for
 * the messaging event, log each new token, and show a notification for a message only while the
 * app is behind. message builds a raw receive intent carrying notification title and body extras.
 * inForeground sets the importance of the app's own process in the shadow ActivityManager before
 * each message is handed to handleIntent.
 */
package com.telbeza.lonestar.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.telbeza.lonestar.activities.SplashActivity;

/** The app's messaging service (found by the messaging event) takes new tokens and messages. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The id is the only part that differs between the two messages sent.
     */
    private Intent message(String id) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", id).putExtra("from", "123")
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "New edition").putExtra("gcm.n.body", "Update your title");
    }

    private void inForeground(boolean foreground) {
        // The entry is built with this process's pid and the app's package name.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        p.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    @Test
    public void tokenAndMessages() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // This is the first service that answers the messaging event for this package.
        String name = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        assertEquals(LonestarFirebaseMessagingService.class.getName(), name);
        LonestarFirebaseMessagingService service = Robolectric.buildService(LonestarFirebaseMessagingService.class).create().get();

        // A new token reaches the service through the same handleIntent entry as messages do.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"));
        assertTrue(ShadowLog.getLogsForTag("LonestarFirebaseMessagingService").stream().anyMatch(l -> l.msg.equals("Refreshed token: token-1")));

        // In the foreground the message goes to onMessageReceived, which shows nothing.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        inForeground(true);
        service.handleIntent(message("m1"));
        // No notification at all is posted while the app is in front.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // In the background it is shown as a notification that opens the app.
        inForeground(false);
        service.handleIntent(message("m2"));
        // Index 0 is this message's notification, since the foreground message posted none.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New edition", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Update your title", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification starts SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
