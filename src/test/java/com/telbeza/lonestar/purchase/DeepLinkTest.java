/*
 * Tests that each of the two deep links, handed to NotificationActivity, starts the purchase
 * screen and finishes. For each link, the intent's component comes from the package manager and
 * the started intent is checked for PurchaseActivity. Its show_carousel extra must be true only
 * for the catalog link.
 */
package com.telbeza.lonestar.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.telbeza.lonestar.AppRunner;
import com.telbeza.lonestar.activities.NotificationActivity;
import com.telbeza.lonestar.activities.PurchaseActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A "lonestar://inapp" or "lonestar://catalog" link opens the purchase screen without or with the carousel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.StackInstrumentation.class)
public class DeepLinkTest {

    @Test
    public void linksOpenThePurchaseScreen() throws Exception {
        for (String link : new String[] {"lonestar://inapp", "lonestar://catalog"}) {
            Intent view = AppRunner.intentFor(link);
            // The package manager picks the activity whose intent filter takes the link.
            view.setComponent(view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class, view).setup().get();
            Intent started = shadowOf(n).getNextStartedActivity();
            assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());
            // The default is false, so the inapp link must leave the extra unset or false.
            assertEquals(link.endsWith("catalog"), started.getBooleanExtra("show_carousel", false));
            assertTrue(n.isFinishing());
        }
    }
}
