/*
 * Reports whether the device has an active network connection, and whether that connection is
 * Wi-Fi, by asking the ConnectivityManager for its active NetworkInfo. The instance form answers
 * for the context it was built with, and the static forms use StandaloneApplication's context.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telbeza.lonestar.StandaloneApplication;

/**
 * Whether the device is online, and whether through Wi-Fi.
 */
public class NetworkUtils {
    private final Context context;

    public NetworkUtils(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable() {
        return isConnected(StandaloneApplication.getAppContext());
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork(StandaloneApplication.getAppContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like no active network, so every check then
        // answers false.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }
}
