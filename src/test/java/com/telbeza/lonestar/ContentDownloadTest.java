/*
 * Runs the home screen under Robolectric and drives the content download through its dialogs, with
 * the await, idle, network and home helpers from TestSupport. Most tests start HomeActivity, wait
 * for a new dialog and answer it by button label. Results are checked through the index list size,
 * the progress bar, toasts, files under the content directory and the download entity saved in
 * preferences. The resume test breaks the transfer through a local proxy that accepts and holds
 * sockets, then writes half the zip as the partial file.
 */
package com.telbeza.lonestar;

import static com.telbeza.lonestar.TestSupport.await;
import static com.telbeza.lonestar.TestSupport.home;
import static com.telbeza.lonestar.TestSupport.idle;
import static com.telbeza.lonestar.TestSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.models.DownloadEntity;
import download.Downloader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import utils.PrefUtils;

/** The content download and the rules it rests on: the storage permission, the metered-network prompt, checkOldDownload's statuses. */
@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /** The home screen on the host's default network (mobile, metered), once the title data is in and a dialog asks. */
    private HomeActivity homeAsking() throws InterruptedException {
        // The static field outlives each activity, so it is cleared before every new home screen
        // is built.
        BaseActivity.currentTitle = null;
        // Remembered so the wait below accepts only a dialog created after this point, not one
        // left by an earlier screen or test.
        Dialog before = ShadowDialog.getLatestDialog();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        return home;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The button of the latest dialog that reads label. */
    private static void press(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Looks only at the positive and negative buttons; a label on any other button is reported
        // as missing.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && label.contentEquals(button.getText())) {
                button.performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static int indexCount(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.indices_list);
        // 0 while the list has no adapter yet, so waits on the count can start before the content
        // is loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static int progress(HomeActivity home) {
        return ((ProgressBar) home.findViewById(R.id.progressBar_download)).getProgress();
    }

    private File contentDir() {
        return Downloader.getContentDir(app);
    }

    /** The sample edition's zip as the stand-in server serves it, whole or its first half. */
    private static void writeZip(File to, boolean whole) throws Exception {
        // With whole false only zip.length / 2 bytes are written, e.g. 500 of 1001, which gives a
        // partial download to resume from.
        try (InputStream in = new URL("https://cdn.example/content/lonestar.sample.zip").openStream()) {
            byte[] zip = in.readAllBytes();
            to.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(to)) {
                out.write(zip, 0, whole ? zip.length : zip.length / 2);
            }
        }
    }

    // Storage permission asked, metered prompt accepted, the sample downloaded and unpacked with its progress on the home screen.
    @Test
    public void downloadsTheSampleAfterPermissionAndPrompt() throws Exception {
        HomeActivity home = homeAsking();
        press("ACCEPT");
        // ACCEPT leads to a runtime request for storage write access; the answer is given by hand
        // just below.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        // The metered-network prompt comes only after the grant, and its Ok starts the download.
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("metered network"));
        press("Ok");
        // 2 index entries appear once the sample is downloaded and unpacked; progress at 100 then
        // confirms that the bar finished.
        await(() -> indexCount(home) == 2);
        idle(100);
        assertEquals(100, progress(home));
        assertEquals(app.getString(R.string.download_success_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(contentDir(), "topics/t_intro.html").isFile());
        // The saved entity is at EXTRACT_COMPLETED, so both the download and the extraction ran.
        assertEquals(DownloadEntity.EXTRACT_COMPLETED, PrefUtils.getDownloadEntity().getStatus());
    }

    // A refused storage permission downloads nothing and offers the app's settings.
    @Test
    public void refusedPermissionOffersSettings() throws Exception {
        HomeActivity home = homeAsking();
        press("ACCEPT");
        // An interrupted request answers with empty arrays first.
        home.onRequestPermissionsResult(1, new String[0], new int[0]);
        home.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        // SETTINGS must open this app's details page, which is identified by its package: URI.
        press("SETTINGS");
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // No saved entity and no content directory, so no download was even started.
        assertNull(PrefUtils.getDownloadEntity());
        assertFalse(contentDir().exists());
    }

    // The metered-network prompt: Cancel downloads nothing; on an unmetered network no prompt, and the stale entry downloads afresh.
    @Test
    public void meteredPromptAndUnmeteredNetwork() throws Exception {
        // Granted up front, so the first dialog is the metered prompt and not the permission
        // request.
        shadowOf(app).grantPermissions(STORAGE);
        HomeActivity metered = homeAsking();
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("metered network"));
        press("Cancel");
        idle(100);
        assertFalse(contentDir().exists());
        assertEquals(0, indexCount(metered));
        // Cancel leaves the entity at DOWNLOAD_INPROGRESS, the stale entry that the unmetered
        // start below downloads afresh.
        assertEquals(DownloadEntity.DOWNLOAD_INPROGRESS, PrefUtils.getDownloadEntity().getStatus());

        // Kept to show that the unmetered start opens no dialog of its own: the latest dialog must
        // still be this same prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        network(ConnectivityManager.TYPE_ETHERNET);
        HomeActivity unmetered = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> indexCount(unmetered) == 2);
        idle(100);
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals(100, progress(unmetered));
    }

    // checkOldDownload, resume: a download broken off (after home refused its buttons meanwhile) continues where it stopped.
    @Test
    public void brokenDownloadResumes() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        HomeActivity home = homeAsking();
        // Port 0 picks a free port; each connection is accepted and held with no reply, so an
        // HTTPS request sent through this proxy hangs until the sockets close.
        ServerSocket proxy = new ServerSocket(0);
        List<Socket> held = new CopyOnWriteArrayList<>();
        Thread holder = new Thread(() -> {
            try {
                while (true) {
                    held.add(proxy.accept());
                }
            } catch (Exception closed) {
                // closed below: the connections break
            }
        });
        holder.start();
        // These JVM-wide proxy properties send HTTPS through the holder; they are cleared in
        // finally so later tests connect directly.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            press("Ok");
            await(() -> !held.isEmpty());
            // While the download runs, each of these four buttons must answer only with the
            // download-in-progress toast.
            for (int button : new int[]{R.id.search, R.id.history_card, R.id.toolbar_btn_close, R.id.img_cart}) {
                // Reset so each button's toast is checked on its own, not one left by the previous
                // click.
                ShadowToast.reset();
                home.findViewById(button).performClick();
                assertEquals(app.getString(R.string.msg_download_progress), ShadowToast.getTextOfLatestToast());
            }
            // Closing the listener and the held sockets breaks the transfer, which must surface as
            // the internet-connection dialog.
            proxy.close();
            for (Socket s : held) {
                s.close();
            }
            await(() -> ShadowDialog.getLatestDialog().isShowing() && "Please check your internet connection".equals(message(ShadowDialog.getLatestDialog())));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // The partial file is the path of the content directory's parent with .zip.part appended;
        // half the zip written there is what the next start must resume from.
        File part = new File(contentDir().getParent() + ".zip.part");
        writeZip(part, false);

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> indexCount(again) == 2);
        idle(100);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.download_resumed)));
        assertEquals(100, progress(again));
        assertFalse(part.exists());
    }

    // checkOldDownload, extract: a downloaded zip not yet unpacked is unpacked at start, before any network prompt, without downloading again.
    @Test
    public void pendingZipIsExtracted() throws Exception {
        home();
        File editionDir = contentDir().getParentFile();
        // Moving the unpacked edition aside leaves only the full zip: a download that finished but
        // was never extracted.
        assertTrue(editionDir.renameTo(new File(editionDir.getPath() + ".old")));
        File zip = new File(editionDir.getPath() + ".zip");
        writeZip(zip, true);
        // Switched to a metered network, yet no prompt may come first, because only extraction is
        // needed.
        network(ConnectivityManager.TYPE_MOBILE);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> indexCount(again) == 2);
        idle(100);
        // Progress stays at 0 because nothing is downloaded, and the zip must be removed once it
        // is unpacked.
        assertEquals(0, progress(again));
        assertFalse(zip.exists());
        assertTrue(new File(contentDir(), "toc.json").isFile());
    }
}
