package analytics;

import android.util.Log;

import java.util.Map;

/**
 * The app's analytics events: each event is logged with its properties (tag "Analytics").
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static Analytics instance;

    private Analytics() {
    }

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logEvent(String name, Map<String, String> properties) {
        Log.i(TAG, name + " " + properties);
    }
}
