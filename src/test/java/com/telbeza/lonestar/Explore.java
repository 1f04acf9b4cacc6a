package com.telbeza.lonestar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.activities.HomeActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import utils.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class Explore {
    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseActivity.currentTitle = null;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        System.out.println("active " + cm.getActiveNetworkInfo() + " metered " + cm.isActiveNetworkMetered() + " ext " + app.getExternalFilesDir(null));
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50);
            if (ShadowDialog.getLatestDialog() != null) break; }
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " " + (d instanceof AlertDialog));
        AlertDialog ad = (AlertDialog) d;
        System.out.println("pos " + ad.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " neg " + ad.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("requested " + java.util.Arrays.toString(shadowOf(a).getLastRequestedPermission() == null ? null : shadowOf(a).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog net = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("net " + ((TextView) net.findViewById(android.R.id.message)).getText());
        (net.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().equals("Ok") ? net.getButton(AlertDialog.BUTTON_POSITIVE) : net.getButton(AlertDialog.BUTTON_NEGATIVE)).performClick();
        TextView status = a.findViewById(R.id.txt_downloaded);
        for (int i = 0; i < 200 && !DeviceUtils.isContentAvailable(a); i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20);
            System.out.println("status " + status.getText() + " " + status.getVisibility()); }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        RecyclerView rv = a.findViewById(R.id.indices_list);
        System.out.println("items " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
    }
}
