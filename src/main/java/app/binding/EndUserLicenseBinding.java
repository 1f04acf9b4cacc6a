/*
 * Binds the fragment_end_user_license view tree: accept and decline buttons, a WebView for the
 * license text and a loading progress bar, all exposed as fields. inflate builds the tree and
 * passes its root to bind, and bind can also wrap a tree built elsewhere. bind returns only when
 * all four children are found and otherwise throws a NullPointerException naming the first absent
 * one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.willseye.R;

public final class EndUserLicenseBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnDecline;

  @NonNull
  public final WebView licenseBody;

  @NonNull
  public final ProgressBar loadingLicense;

  private EndUserLicenseBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAccept,
      @NonNull Button btnDecline, @NonNull WebView licenseBody,
      @NonNull ProgressBar loadingLicense) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnDecline = btnDecline;
    this.licenseBody = licenseBody;
    this.loadingLicense = loadingLicense;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EndUserLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true the view is added to parent below, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.fragment_end_user_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EndUserLicenseBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Children are checked in field order, so if both license_body and loading_license are missing
    // the message names license_body.
    missingId: {
      id = R.id.btn_accept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btn_decline;
      Button btnDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnDecline == null) {
        break missingId;
      }

      id = R.id.license_body;
      WebView licenseBody = ViewBindings.findChildViewById(rootView, id);
      if (licenseBody == null) {
        break missingId;
      }

      id = R.id.loading_license;
      ProgressBar loadingLicense = ViewBindings.findChildViewById(rootView, id);
      if (loadingLicense == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new EndUserLicenseBinding((ConstraintLayout) rootView, btnAccept, btnDecline,
          licenseBody, loadingLicense);
    }
    // Runs only after a break, with id holding the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
