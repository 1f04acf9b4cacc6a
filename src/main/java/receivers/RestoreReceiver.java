package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives RestoreService's result, whose boolean extra "is_restore_success" tells whether the
 * interactive forms were restored, and hands it to onRestoreResult.
 */
public abstract class RestoreReceiver extends BroadcastReceiver {
    /**
     * The action that register listens for.
     */
    public static final String ACTION = "com.telbeza.lonestar.action.RESTORE_FINISHED";

    protected abstract void onRestoreResult(Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole intent is passed on; the receiver reads is_restore_success from it.
        onRestoreResult(intent);
    }

    public void register(Context context) {
        BackupReceiver.register(context, this, ACTION);
    }

    public void unregister(Context context) {
        // Throws IllegalArgumentException when this receiver is not registered.
        context.unregisterReceiver(this);
    }
}
