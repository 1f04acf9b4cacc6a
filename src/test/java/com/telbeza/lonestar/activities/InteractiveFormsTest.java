/*
 * Tests the backup check that HomeActivity starts when it is opened with a "link" result, as after
 * sign-in. CheckBackupService ends either in a dialog offering the backup or, when there is none,
 * in a BackupReceiver broadcast. Accepting the offer starts RestoreService, which merges the
 * backup into ItemStore and shows a toast. Robolectric only records service starts, so run takes
 * the started intent, builds that service by hand and drives the looper until a condition holds.
 */
package com.telbeza.lonestar.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.TestSupport;
import com.telbeza.lonestar.repository.models.Item;
import com.telbeza.lonestar.service.CheckBackupService;
import com.telbeza.lonestar.service.RestoreService;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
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

/** After sign-in, a backup of the interactive forms found on the server is offered, restored, the result shown. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveFormsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Gives the stand-in server a backup for user: favourites t1 and t3, a note on t2. */
    private static void backup(String user) throws Exception {
        // Posts the backup JSON to the server's backup endpoint; anything but 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example/api/backup/").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("{\"UserID\":\"" + user + "\",\"ProductKey\":\"lonestar\",\"Backup\":{\"Favourites\":[{\"TargetId\":\"t1\",\"Title\":\"One\"},"
                    + "{\"TargetId\":\"t3\",\"Title\":\"Three\"}],\"Notes\":[{\"TargetId\":\"t2\",\"Text\":\"my note\"}]}}").getBytes());
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The home screen as the sign-in opens it for user. */
    private HomeActivity signIn(String user) {
        // The customer id is set before the screen is built, because the check uses it to choose
        // whose backup to look for.
        PrefUtils.setCustomerId(user);
        // The extra matches what the sign-in screens return on success.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("account_link_action", "link")).setup().get();
    }

    /** Runs the service the screen started, then the looper until done. */
    private void run(Class<?> service, BooleanSupplier done) throws Exception {
        // Lets posted work run first, so that the service start has been requested before it is
        // read.
        TestSupport.idle(0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        // The raw cast satisfies buildService's Service-subtype bound. startCommand calls
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService((Class) service, started).create().startCommand(0, 1);
        TestSupport.await(done);
    }

    /** The dialog on screen that offers the backup, or null. */
    private AlertDialog offer() {
        // Scans every shown dialog rather than the latest one, and requires isShowing, so a
        // dismissed offer is never returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (d.isShowing() && m != null && m.getText().toString().equals(app.getString(R.string.backup_available_msg))) return (AlertDialog) d;
        }
        return null;
    }

    private static Button button(AlertDialog d, String label) {
        // Chooses by label. With "Yes" on the positive button, the label "Yes" returns it, while
        // "No" falls through to the negative button.
        Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
        return label.contentEquals(b.getText()) ? b : d.getButton(AlertDialog.BUTTON_NEGATIVE);
    }

    private static Item item(String targetId, String title, String text) {
        Item i = new Item();
        i.TargetId = targetId;
        i.Title = title;
        i.Text = text;
        return i;
    }

    @Test
    public void backupOnServerIsOfferedAndRestored() throws Exception {
        // A nanoTime suffix keeps this user free of backups from other runs.
        String user = "forms-" + System.nanoTime();
        backup(user);
        // Kept on the device already: the favourite stays as it is, the note of the same topic is replaced.
        ItemStore.addFavourite(app, item("t1", "Kept", null));
        ItemStore.saveNote(app, item("t2", null, "old note"));
        HomeActivity home = signIn(user);
        run(CheckBackupService.class, () -> offer() != null);
        button(offer(), "Yes").performClick();
        String restored = app.getString(R.string.restore_success_msg);
        // The success toast is the only sign that the restore has finished.
        run(RestoreService.class, () -> ShadowToast.showedToast(restored));

        List<Item> favourites = ItemStore.getFavourites(app);
        // t1 keeps its device title "Kept" and t3 is added from the backup, giving two favourites,
        // in that order.
        assertEquals(2, favourites.size());
        assertEquals("Kept", favourites.get(0).Title);
        assertEquals("Three", favourites.get(1).Title);
        // There is one note for t2, and its text is the backup's, which replaced the old one.
        assertEquals(1, ItemStore.getNotes(app, home).size());
        assertEquals("my note", ItemStore.getNotes(app, home).get(0).Text);
    }

    @Test
    public void noBackupOrDeclinedOfferRestoresNothing() throws Exception {
        // Two users: none has no backup on the server, and declined has one.
        String none = "forms-none-" + System.nanoTime(), declined = "forms-no-" + System.nanoTime();
        backup(declined);
        HomeActivity home = signIn(none);
        // With no backup there is no offer, so the end of the check is detected by the
        // BackupReceiver.ACTION broadcast instead.
        run(CheckBackupService.class, () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> BackupReceiver.ACTION.equals(i.getAction())));
        assertNull(offer());
        // Restoring for a user with no backup ends in the failure toast.
        home.startRestore(none);
        String failed = app.getString(R.string.restore_fail_msg);
        run(RestoreService.class, () -> ShadowToast.showedToast(failed));

        // Calling startBackupService directly reruns the check for the other user without building
        // a new screen.
        home.startBackupService(declined);
        run(CheckBackupService.class, () -> offer() != null);
        AlertDialog offer = offer();
        button(offer, "No").performClick();
        TestSupport.idle(100);
        assertFalse(offer.isShowing());
        // Declining starts no RestoreService, so no favourites are added.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ItemStore.getFavourites(app).isEmpty());
    }
}
