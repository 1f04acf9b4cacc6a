package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receives CheckBackupService's answer, whose boolean extra "is_backup_available" tells whether the
 * server holds a backup of the user's interactive forms. Registered only while a screen is resumed.
 */
public abstract class BackupReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.telbeza.lonestar.action.BACKUP_CHECKED";

    public void register(Context context) {
        register(context, this, ACTION);
    }

    /**
     * Not exported: only this app's own broadcasts (sent with its package set) reach the receiver.
     */
    static void register(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // From Android 13 the export flag can be given, and apps targeting Android 14 must give it
        // for receivers of non-system broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister(Context context) {
        // Throws IllegalArgumentException when the receiver is not registered, so call it once for
        // each register.
        context.unregisterReceiver(this);
    }
}
