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
import com.telbeza.lonestar.repository.models.Item;
import com.telbeza.lonestar.service.CheckBackupService;
import com.telbeza.lonestar.service.RestoreService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import receivers.BackupReceiver;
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

    private static Item item(String targetId, String title, String text) {
        Item i = new Item();
        i.TargetId = targetId;
        i.Title = title;
        i.Text = text;
        return i;
    }

    private static String backup(String user) {
        return "{\"UserID\":\"" + user + "\",\"ProductKey\":\"lonestar\",\"Backup\":{\"Favourites\":[{\"TargetId\":\"t1\",\"Title\":\"Topic one\"},"
                + "{\"TargetId\":\"t3\",\"Title\":\"Topic three\"}],\"Notes\":[{\"TargetId\":\"t2\",\"Text\":\"my note\"}]}}";
    }

    /** The shown dialog that offers the backup, or null. */
    private AlertDialog offer() {
        String msg = app.getString(R.string.backup_available_msg);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (d.isShowing() && m != null && msg.equals(m.getText().toString())) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void backupOnServerIsOfferedAndRestored() throws Exception {
        String user = "forms-" + System.nanoTime();
        assertEquals(200, post("backup/", backup(user)));
        // Kept on the device already: a favourite stays as it is, a note of the same topic is replaced.
        ItemStore.addFavourite(app, item("t1", "Kept", null));
        ItemStore.saveNote(app, item("t2", null, "old note"));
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
        runService(RestoreService.class, () -> ShadowToast.showedToast(app.getString(R.string.restore_success_msg)));

        assertEquals(app.getString(R.string.restore_success_msg), ShadowToast.getTextOfLatestToast());
        ArrayList<Item> favourites = ItemStore.getFavourites(app);
        assertEquals(2, favourites.size());
        assertEquals("Kept", favourites.get(0).Title);
        assertEquals("Topic three", favourites.get(1).Title);
        assertEquals(1, ItemStore.getNotes(app, home).size());
        assertEquals("my note", ItemStore.getNotes(app, home).get(0).Text);
    }

    @Test
    public void noBackupOrDeclinedOfferRestoresNothing() throws Exception {
        String none = "forms-none-" + System.nanoTime(), declined = "forms-no-" + System.nanoTime();
        assertEquals(200, post("backup/", backup(declined)));
        PrefUtils.setCustomerId(none);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("account_link_action", "link")).setup().get();
        runService(CheckBackupService.class, () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getAction().equals(BackupReceiver.ACTION)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(offer());
        home.startRestore(none);
        String failed = app.getString(R.string.restore_fail_msg);
        runService(RestoreService.class, () -> ShadowToast.showedToast(failed));
        assertTrue(ShadowToast.showedToast(failed));

        home.startBackupService(declined);
        runService(CheckBackupService.class, () -> offer() != null);
        AlertDialog offer = offer();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ItemStore.getFavourites(app).isEmpty());
    }
}
