/*
 * A shared, stateless click listener that dismisses its dialog whichever button was pressed; the
 * Later button of showRenewMessageDialog uses it.
 */
package app.billing2;

import android.content.DialogInterface;

final class LaterDismissListener implements DialogInterface.OnClickListener {
  public static final LaterDismissListener INSTANCE = new LaterDismissListener();

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int i) {
    dialogInterface.dismiss();
  }
}
