package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;

import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.models.HistoryItem;

import java.io.File;
import java.util.UUID;

import download.Downloader;
import util.ItemStore;

/**
 * Helpers about the device: its id, its network, the content stored on it, and links opened in
 * the browser.
 */
public class DeviceUtils {
    private static final String PREFS = "device";
    private static final String DEVICE_ID = "device_id";

    /**
     * The device's Android id, or, where the device has none, an id made once for this install.
     */
    public static String getDeviceId(Context context) {
        // The Android id may be null or empty on some devices; the stored fallback id is used
        // then.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(DEVICE_ID, null);
        // The id is made once and stored, so it lasts until the app's data is cleared.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static boolean isUnmeteredNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without any network the platform reports the network as metered.
        return cm != null && !cm.isActiveNetworkMetered();
    }

    /**
     * Shows the password in clear text or hides it, keeping the cursor at the end.
     */
    public static void setPasswordVisible(EditText editText, boolean visible) {
        editText.setTransformationMethod(visible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation method resets the cursor; this puts it back at the end of
        // the text.
        editText.setSelection(editText.getText().length());
    }

    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // This flag is needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the link, nothing opens and only a warning is logged.
            Log.w("DeviceUtils", "No app opens " + url, e);
        }
    }

    /**
     * True while the title's content is being downloaded or extracted.
     */
    public static boolean isDownloadInProgress() {
        return Downloader.isDownloadInProgress();
    }

    /**
     * True when the content of the edition in use is on the device.
     */
    public static boolean isContentAvailable(Context context) {
        File contentDir = Downloader.getContentDir(context);
        // A null folder or a plain file counts as not available.
        return contentDir != null && contentDir.isDirectory();
    }

    /**
     * The topics the user viewed, newest first.
     */
    public static HistoryItem[] getHistoryItems() {
        // Uses the application context, so callers need no context of their own.
        return ItemStore.getHistoryItems(StandaloneApplication.getAppContext());
    }
}
