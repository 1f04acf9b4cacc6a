/*
 * Downloads, unpacks and tracks the content of one edition, using a single state that is static
 * and shared by every instance. downloadMainManifest must succeed first, because it stores the
 * title data and the title id that getContentDir builds its paths from. startDownload checks the
 * state and switches it to running under the Downloader.class lock, then removes the other
 * edition's folder and hands off to a worker thread. That thread writes the zip into a .part file,
 * resuming with an HTTP Range request, renames it to .zip and unpacks it through a .tmp folder.
 * Each step is saved as the status of the persisted DownloadEntity and posted to the current
 * listener on the main thread.
 */
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.models.DownloadEntity;
import com.telbeza.lonestar.repository.models.Title;

import data.DataManager;

import storage.StorageUtils;

import titles.TitleManager;

import utils.PrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the title data and downloads and unpacks the content of the edition the user may read:
 * the stored full edition once purchased, otherwise the title's sample. There is one download
 * per app, so the state is shared by every activity's Downloader; the listener set last is told
 * of its progress on the main thread.
 */
public class Downloader {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    /**
     * The connection broke; resumeDownload continues from what arrived.
     */
    public static final int STATE_PAUSED = 2;
    /**
     * isDownloadInProgress counts this state as busy along with STATE_RUNNING, so only idle and
     * paused let a new download or resume begin.
     */
    public static final int STATE_EXTRACTING = 3;

    private static final String TAG = "Downloader";
    private static final String CDN_URL = "https://cdn.example/";

    /**
     * Worker threads write this without the lock, so volatile lets every thread read the latest
     * value.
     */
    private static volatile int state = STATE_IDLE;
    private static DownloadListener listener;

    private interface ListenerCall {
        void on(DownloadListener listener);
    }

    /**
     * The field is static, so the most recent caller on any instance receives every later event,
     * including those of a download started elsewhere.
     */
    public void setListener(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public int getState() {
        return state;
    }

    public static boolean isDownloadInProgress() {
        return state == STATE_RUNNING || state == STATE_EXTRACTING;
    }

    private static Context context() {
        return StandaloneApplication.getAppContext();
    }

    private static String productKey(Context context) {
        return context.getResources().getString(R.string.product_key_name);
    }

    /**
     * The listener is read only when the posted call runs on the main thread. A listener set in
     * between receives the event, and a null one drops it.
     */
    private static void notifyListeners(final ListenerCall call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                call.on(listener);
            }
        });
    }

    /**
     * Nothing is written when no DownloadEntity has been stored.
     */
    private static void setStatus(int status) {
        DownloadEntity entity = PrefUtils.getDownloadEntity();
        if (entity != null) {
            entity.setStatus(status);
            PrefUtils.setDownloadEntity(entity);
        }
    }

    /**
     * Reads the whole body into memory and returns null on any code other than 200. Network errors
     * throw IOException, and the connection is disconnected on every path.
     */
    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " :: " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, out, null);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Copies in to out; with progress, reports the percentage of total that done bytes make.
     */
    private static long copy(InputStream in, OutputStream out, long[] progress) throws IOException {
        byte[] buffer = new byte[8192];
        long copied = 0;
        int shown = -1;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            copied += n;
            // progress holds {bytes stored before this copy, expected total}. A total of zero or
            // less means the size is unknown, so no percent is reported.
            if (progress != null && progress[1] > 0) {
                // With 4,000 bytes stored, a total of 10,000 and 1,000 copied so far, this gives
                // 5,000 * 100 / 10,000 = 50.
                final int percent = (int) ((progress[0] + copied) * 100 / progress[1]);
                // Only a change in the whole percent is posted, so repeated 8 KiB reads do not
                // post the same value again and again.
                if (percent != shown) {
                    shown = percent;
                    notifyListeners(l -> l.onDownloadProgress(percent));
                }
            }
        }
        // Counts only the bytes of this call, not those in progress[0].
        return copied;
    }

    /**
     * Fetches the title data of this app's product key and stores it (blocking). Returns false
     * when it could not be fetched or holds no such title.
     */
    public boolean downloadMainManifest() {
        Context context = context();
        String key = productKey(context);
        try {
            byte[] data = fetch(CDN_URL + "manifest/" + key + ".json");
            // A false result from saveManifest is handled like a failed fetch.
            if (data == null || !TitleManager.saveManifest(context, data)) {
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, "downloadMainManifest", e);
            return false;
        }
        // The stored data must also hold this app's key. Its title id is then saved, because
        // getContentDir's storage path depends on it.
        Title title = new TitleManager(context).getTitle(key);
        if (title == null) {
            return false;
        }
        PrefUtils.setTitleId(title.getTitleId());
        return true;
    }

    /**
     * The path is <storage>/<key>.<edition>/content. The full edition uses the stored edition id
     * and the sample uses the title's sample, so the two get separate folders unless the ids
     * match.
     */
    private static File getContentDir(Context context, Title title, boolean fullEdition) {
        String edition = fullEdition ? PrefUtils.getEditionId() : title.getSample();
        return new File(StorageUtils.getStoragePath(context, PrefUtils.getTitleId(), fullEdition) + File.separator
                + productKey(context) + "." + edition + File.separator + "content");
    }

    /**
     * Where the content of the edition to show is, or goes once downloaded; null without title
     * data.
     */
    public static File getContentDir(Context context) {
        Title title = new TitleManager(context).getTitle(productKey(context));
        // isSample is true when the full edition applies, which selects the fullEdition branch.
        return title == null ? null : getContentDir(context, title, DataManager.getInstance(context).isSample());
    }

    /**
     * The zip sits beside the edition folder, so for .../k.e/content it is .../k.e.zip.
     */
    private static File getZip(File contentDir) {
        return new File(contentDir.getParent() + ".zip");
    }

    /**
     * Depth-first, so each folder is emptied before it is deleted itself. A missing path makes
     * listFiles return null, and the delete then does nothing.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Downloads the edition to show unless its content is already here or a download runs. The
     * content of the other edition (the sample once the full edition is bought, or a full edition
     * no longer in force) is removed first.
     */
    public void startDownload() {
        Context context = context();
        Title title = new TitleManager(context).getTitle(productKey(context));
        if (title == null) {
            return;
        }
        // True selects the stored full edition, as in getContentDir(Context).
        boolean fullEdition = DataManager.getInstance(context).isSample();
        File contentDir = getContentDir(context, title, fullEdition);
        // The check and the switch to running happen as one step under the lock, so two callers
        // cannot both start a download.
        synchronized (Downloader.class) {
            if (isDownloadInProgress() || contentDir.exists()) {
                return;
            }
            // A zip left from a run that downloaded but did not unpack is extracted rather than
            // fetched again. startExtraction takes the same lock again, which Java allows.
            if (getZip(contentDir).exists()) {
                startExtraction();
                return;
            }
            state = STATE_RUNNING;
        }
        // Cleanup happens only when a full edition is involved. Buying removes the sample, and a
        // stored edition id with no purchase in force removes that full edition.
        if (fullEdition || PrefUtils.getEditionId() != null) {
            File other = getContentDir(context, title, !fullEdition).getParentFile();
            // This is skipped when both editions resolve to the same folder, which would otherwise
            // delete the folder about to be filled.
            if (other.exists() && !other.equals(contentDir.getParentFile())) {
                deleteTree(other);
                notifyListeners(DownloadListener::onDownloadReset);
            }
        }
        download(contentDir, false);
    }

    /**
     * Continues a paused download from the bytes already stored.
     */
    public void resumeDownload() {
        // The edition is chosen again now, so the .part continued is the one for the current
        // purchase state.
        File contentDir = getContentDir(context());
        synchronized (Downloader.class) {
            // Null means there is no title data. Both paused and idle continue, and from idle this
            // reuses any .part that is present.
            if (contentDir == null || isDownloadInProgress()) {
                return;
            }
            state = STATE_RUNNING;
        }
        notifyListeners(DownloadListener::onDownloadResumed);
        download(contentDir, true);
    }

    private static void download(final File contentDir, final boolean resume) {
        // Set on the caller's thread, before the worker starts.
        setStatus(DownloadEntity.DOWNLOAD_INPROGRESS);
        new Thread(() -> {
            File zip = getZip(contentDir);
            File part = new File(zip.getPath() + ".part");
            // A fresh start throws away any partial file from an earlier attempt.
            if (!resume) {
                part.delete();
            }
            // Creates the storage folder that holds the zip, the .part and the edition folders.
            zip.getParentFile().mkdirs();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(CDN_URL + "content/" + zip.getName()).openConnection();
                // File.length gives 0 for a missing file, so no Range header is sent in that case.
                long stored = part.length();
                if (stored > 0) {
                    connection.setRequestProperty("Range", "bytes=" + stored + "-");
                }
                int code = connection.getResponseCode();
                // Any other code is a hard failure: the partial bytes are deleted and the state
                // goes back to idle. An IOException instead pauses and keeps them.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    Log.e(TAG, zip.getName() + " :: " + code);
                    connection.disconnect();
                    part.delete();
                    state = STATE_IDLE;
                    setStatus(DownloadEntity.INTERRUPTED);
                    notifyListeners(DownloadListener::onDownloadFailed);
                    return;
                }
                // A full answer (200) replaces what was stored; a partial one (206) continues it.
                if (code == HttpURLConnection.HTTP_OK) {
                    stored = 0;
                }
                long length = connection.getContentLengthLong();
                // If 3,000,000 bytes are stored and a 206 carries 7,000,000 more, the total is
                // 10,000,000 and progress starts at 30%. A length of -1 makes the total -1, which
                // turns progress off.
                long[] progress = {stored, length < 0 ? -1 : stored + length};
                long copied;
                // Appends only when continuing after a 206. After a 200, stored is 0, so the file
                // is overwritten from the start.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, stored > 0)) {
                    copied = copy(in, out, progress);
                } finally {
                    connection.disconnect();
                }
                // A stream that ends early without an error is turned into one, so it pauses
                // instead of renaming a short file. When the length is unknown, this check is
                // skipped.
                if (length >= 0 && copied < length) {
                    throw new IOException("connection closed after " + copied + " of " + length + " bytes");
                }
                // Only a complete .part becomes the zip, which is what startDownload and
                // isExtractionPending look for.
                part.renameTo(zip);
                setStatus(DownloadEntity.DOWNLOADED);
                // Runs on this same worker thread, and the state stays running until extract
                // switches it.
                extract(contentDir);
            } catch (IOException e) {
                Log.e(TAG, "download paused", e);
                // Paused keeps the .part, so resumeDownload can ask for only the remaining bytes.
                state = STATE_PAUSED;
                notifyListeners(DownloadListener::onDownloadPaused);
            }
        }).start();
    }

    /**
     * Unpacks a downloaded edition that has not been unpacked yet.
     */
    public void startExtraction() {
        final File contentDir = getContentDir(context());
        synchronized (Downloader.class) {
            // Requires title data and a waiting zip, and does nothing while a download runs or
            // unpacks.
            if (contentDir == null || !getZip(contentDir).exists() || isDownloadInProgress()) {
                return;
            }
            state = STATE_EXTRACTING;
        }
        new Thread(() -> extract(contentDir)).start();
    }

    public boolean isExtractionPending() {
        File contentDir = getContentDir(context());
        return contentDir != null && getZip(contentDir).exists();
    }

    /**
     * The zip holds the edition folder's files ("content/..."). They are unpacked beside it first,
     * so the content folder appears only when complete.
     */
    private static void extract(File contentDir) {
        File editionDir = contentDir.getParentFile();
        File zip = getZip(contentDir);
        // The folder beside the edition folder, for example .../k.e.tmp.
        File unpacked = new File(editionDir.getPath() + ".tmp");
        // Also set here because download calls extract directly while the state is still running.
        state = STATE_EXTRACTING;
        setStatus(DownloadEntity.EXTRACTING);
        notifyListeners(DownloadListener::onExtractionStarted);
        // Clears what an earlier interrupted extraction left behind.
        deleteTree(unpacked);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Names are relative to the .tmp folder, so content/a.html goes to
                // .tmp/content/a.html and, after the rename, into the edition's content folder.
                File file = new File(unpacked, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Creates the parent folders because the zip may have no directory entry for
                    // them.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        // On a ZipInputStream, reads stop at the end of the current entry, so each
                        // file gets only its own bytes.
                        copy(in, out, null);
                    }
                }
            }
        } catch (IOException e) {
            // A zip that does not unpack is dropped, so the next start downloads it again.
            Log.e(TAG, "extraction failed", e);
            deleteTree(unpacked);
            zip.delete();
            state = STATE_IDLE;
            setStatus(DownloadEntity.INTERRUPTED);
            notifyListeners(DownloadListener::onDownloadFailed);
            return;
        }
        // The old edition folder is deleted first, so the rename does not meet an existing folder.
        deleteTree(editionDir);
        unpacked.renameTo(editionDir);
        // Removing the zip ends isExtractionPending and keeps startDownload from unpacking again.
        zip.delete();
        state = STATE_IDLE;
        setStatus(DownloadEntity.EXTRACT_COMPLETED);
        notifyListeners(DownloadListener::onDownloadSuccess);
        notifyListeners(DownloadListener::refreshCoverImage);
    }
}
