/*
 * Binds the dialog_fragment_voucher_splash view tree, a LinearLayout root holding one image, and
 * exposes both. inflate builds the tree and passes the root to bind. bind requires voucher_splash
 * to exist and otherwise throws a NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.willseye.R;

public final class VoucherSplashDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView voucherSplash;

  private VoucherSplashDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView voucherSplash, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.voucherSplash = voucherSplash;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoucherSplashDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoucherSplashDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attaching is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_voucher_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoucherSplashDialogBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // With a single required child, any failure here names voucher_splash.
    missingId: {
      id = R.id.voucher_splash;
      ImageView voucherSplash = ViewBindings.findChildViewById(rootView, id);
      if (voucherSplash == null) {
        break missingId;
      }

      // The cast comes only after the image is found, so a missing image is reported ahead of a
      // wrong root type; the root is then passed twice.
      LinearLayout rootLayout = (LinearLayout) rootView;
      return new VoucherSplashDialogBinding(rootLayout, voucherSplash, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
