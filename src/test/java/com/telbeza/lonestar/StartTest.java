/*
 * Launches the app through AppRunner, using the intent it builds from a null argument. It checks
 * that the last activity reached is WelcomeActivity, with the long app name in its title view and
 * the sign-in button already enabled.
 */
package com.telbeza.lonestar;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.WelcomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started from its launcher as the start command does reaches the welcome screen, loaded. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherReachesWelcome() throws Exception {
        Activity last = AppRunner.run(AppRunner.intentFor(null), null);
        assertTrue(last instanceof WelcomeActivity);
        assertEquals(last.getString(R.string.longName), ((TextView) last.findViewById(R.id.txt_app_name)).getText().toString());
        assertTrue(last.findViewById(R.id.btn_sign_in).isEnabled());
    }
}
