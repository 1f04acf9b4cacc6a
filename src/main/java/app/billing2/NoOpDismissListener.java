/*
 * A shared, stateless click listener that dismisses its dialog for any button; the OK button of
 * showErrorDialog uses it.
 */
package app.billing2;

import android.content.DialogInterface;

final class NoOpDismissListener implements DialogInterface.OnClickListener {
  public static final NoOpDismissListener INSTANCE = new NoOpDismissListener();

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int i) {
    dialogInterface.dismiss();
  }
}
