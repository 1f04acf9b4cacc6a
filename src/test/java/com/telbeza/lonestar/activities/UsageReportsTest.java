/*
 * Tests that the usage reports the app's screens send arrive at the server, by reading the
 * server's log file. logged polls that file through log() until a line of the wanted report kind
 * holds a given needle, then parses the JSON after the kind prefix. The first test opens the home
 * screen and sends a usage event and an event. The second sets a customer id, cuts the network off
 * and on around some reports, and checks that only the reports sent online with a value were
 * logged.
 */
package com.telbeza.lonestar.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.telbeza.lonestar.TestSupport;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import utils.DeviceUtils;
import utils.PrefUtils;

/** BaseActivity's usage reports reach the server's usage endpoints (its log shows each one). */
@RunWith(RobolectricTestRunner.class)
public class UsageReportsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The report of that kind whose JSON holds needle, as the stand-in server logged it; null after ~10 s. */
    private static JSONObject logged(String kind, String needle) throws Exception {
        // Each matching line is "usage report <kind> " followed by the report's JSON, so the JSON
        // starts right after this prefix.
        String prefix = "usage report " + kind + " ";
        // There are 100 passes, each calling idle(50) and sleeping 100 ms, so the loop waits at
        // least ten seconds before returning null. A null result then makes the caller's getString
        // throw a NullPointerException, which fails the test.
        for (int i = 0; i < 100; i++) {
            for (String line : log()) {
                if (line.startsWith(prefix) && line.contains(needle)) return new JSONObject(line.substring(prefix.length()));
            }
            TestSupport.idle(50);
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * The file is read anew on each call, so lines the server appends between passes are seen. It
     * sits in the same folder as the hosts file named by the jdk.net.hosts.file property.
     */
    private static List<String> log() throws Exception {
        return Files.readAllLines(new File(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), "server.log").toPath());
    }

    @Test
    public void homeAndScreenReportsReachServer() throws Exception {
        // Quoted, the id matches only a JSON string whose whole value is this device id.
        String device = "\"" + DeviceUtils.getDeviceId(app) + "\"";
        // Each run gets a fresh username, taken from the nanosecond clock.
        PrefUtils.saveUsername("reader-" + System.nanoTime());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        assertEquals("lonestar", logged("applaunch", device).getString("ProductKey"));
        assertEquals(PrefUtils.getUserId(), logged("useranalytics", device).getString("UserID"));

        TestSupport.await(() -> BaseActivity.currentTitle != null); // the title data, as home loads it
        // The product fields of this report are checked below, so it is sent only after the wait
        // above.
        home.sendUsageEvent("Opened");
        JSONObject usage = logged("usageevent", device);
        assertEquals("Opened", usage.getString("Value"));
        // This test sets no customer id, so the report carries an empty one; the second test
        // checks a set one.
        assertEquals("", usage.getString("CustomerID"));
        assertEquals("lonestar.full", usage.getString("ProductCode"));
        // ProductCodes is an array whose first entry is expected to equal ProductCode.
        assertEquals("lonestar.full", usage.getJSONArray("ProductCodes").getString(0));

        home.reportEvent("Shared", "Topic", "t1");
        JSONObject event = logged("event", device);
        assertEquals("Shared", event.getString("EventName"));
        assertEquals("t1", event.getString("EventValue"));
    }

    @Test
    public void signedInCustomerIncompleteEventAndOffline() throws Exception {
        // The label is unique per run and goes into every report of this test, so their log lines
        // can be told apart from those of other runs.
        String label = "label-" + System.nanoTime();
        PrefUtils.setCustomerId("CUST-" + label);
        SkyscapeAccountLinkActivity screen = Robolectric.buildActivity(SkyscapeAccountLinkActivity.class).setup().get();
        // This event has a null value; its label ends in "-novalue".
        screen.reportEvent("Shared", label + "-novalue", null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info is kept so that the same value can be restored after the offline
        // reports.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the two reports below are sent while offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.reportEvent("Shared", label + "-offline", "v");
        screen.sendUsageEvent(label + "-offline");
        shadowOf(cm).setActiveNetworkInfo(online);
        screen.sendUsageEvent(label);
        // The quoted label matches only the complete report, not the ones whose value goes on with
        // "-novalue" or "-offline".
        assertEquals("CUST-" + label, logged("usageevent", "\"" + label + "\"").getString("CustomerID"));
        // Once this event is logged, the final check expects no log line holding the label
        // followed by "-". That means neither the null-value report nor the two offline reports
        // reached the server.
        screen.reportEvent("Shared", label, "v");
        assertNotNull(logged("event", "\"" + label + "\""));
        // Sent before the complete reports were: by now the server would have logged them.
        assertFalse(log().stream().anyMatch(line -> line.contains(label + "-")));
    }
}
