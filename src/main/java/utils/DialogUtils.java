package utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.Lonestar.willseye.R;

/**
 * The app's alert, confirm and progress dialogs.
 */
public class DialogUtils {
    /**
     * The one progress dialog in use. Each call to showProgressDialog replaces it or clears it, so
     * an earlier dialog is never left on screen.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows a message with an OK button that closes it, and returns the dialog shown.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.label_ok), (d, which) -> d.dismiss())
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Shows the progress dialog with the message, or hides it when show is false. At most one is
     * shown at a time.
     */
    public static void showProgressDialog(Context context, String message, boolean show) {
        // Any earlier dialog is dismissed and dropped first, even when show is true, so a new
        // message replaces the old dialog instead of stacking a second one.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (show) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            // Back and outside taps can't close it; only a call with show false does.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * A dialog with one button; the caller shows it.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String button,
                                                OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, listener)
                .create();
    }

    /**
     * A dialog with two buttons, the first as the positive one; the caller shows it.
     */
    public static AlertDialog createDialog(Context context, String title, String message,
                                           String positiveButton, OnClickListener positiveListener,
                                           String negativeButton, OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener)
                .create();
    }
}
