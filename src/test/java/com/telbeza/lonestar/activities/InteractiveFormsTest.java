package com.telbeza.lonestar.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.service.CheckBackupService;
import com.telbeza.lonestar.service.RestoreService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.ItemStore;
import utils.PrefUtils;

/** Job 25: after sign-in, a backup found on the server is offered, restored, and the result shown. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveFormsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    /** Runs the service that the activity started, then runs the main looper until done (at most 10 s). */
    private void runService(Class<?> service, BooleanSupplier done) throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        Robolectric.buildService((Class) service, started).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown dialog that offers the backup, or null. */
    private AlertDialog offer() {
        String msg = app.getString(R.string.backup_available_msg);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (m != null && msg.equals(m.getText().toString())) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void backupOnServerIsOfferedAndRestored() throws Exception {
        String user = "forms-" + System.nanoTime();
        assertEquals(200, post("backup/", "{\"UserID\":\"" + user + "\",\"ProductKey\":\"lonestar\",\"Backup\":{"
                + "\"Favourites\":[{\"TargetId\":\"t1\",\"Title\":\"Topic one\"}],\"Notes\":[{\"TargetId\":\"t2\",\"Text\":\"my note\"}]}}"));
        PrefUtils.setCustomerId(user);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("account_link_action", "link")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        runService(CheckBackupService.class, () -> offer() != null);
        AlertDialog offer = offer();
        assertTrue(offer.isShowing());
        Button yes = offer.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runService(RestoreService.class, () -> !ItemStore.getNotes(app, home).isEmpty() && ShadowToast.showedToast(app.getString(R.string.restore_success_msg)));

        assertEquals(app.getString(R.string.restore_success_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("Topic one", ItemStore.getFavourites(app).get(0).Title);
        assertEquals("my note", ItemStore.getNotes(app, home).get(0).Text);
    }
}
