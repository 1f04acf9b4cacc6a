/*
 * Turns a VIEW deep link into a launch of PurchaseActivity, then closes itself on every path. The
 * link text is checked for "inapp" first and then "catalog", which sets "show_carousel" to false
 * or true respectively. TaskStackBuilder places the purchase screen's manifest-declared parent
 * stack beneath it, so Back goes to that parent instead of leaving the app.
 */
package com.telbeza.lonestar.activities;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any other action, or a link with neither word, opens nothing and this activity closes.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri intentData = getIntent().getData();

            if (intentData != null) {
                // A link that holds both words opens the "inapp" screen alone.
                if (intentData.toString().contains("inapp")) {
                    Intent intent = new Intent(NotificationActivity.this,
                            PurchaseActivity.class);
                    intent.putExtra("show_carousel", false);
                    // addParentStack reads the parent chain declared for PurchaseActivity in the
                    // manifest, and startActivities launches that chain plus the purchase intent
                    // together.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    stackBuilder.addParentStack(PurchaseActivity.class);
                    stackBuilder.addNextIntent(intent);
                    stackBuilder.startActivities();
                } else if (intentData.toString().contains("catalog")) {
                    Intent intent = new Intent(NotificationActivity.this,
                            PurchaseActivity.class);
                    intent.putExtra("show_carousel", true);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    stackBuilder.addParentStack(PurchaseActivity.class);
                    stackBuilder.addNextIntent(intent);
                    stackBuilder.startActivities();
                }
            }

        }
        finish();
    }
}
