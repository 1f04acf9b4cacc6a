/*
 * Binds the activity_welcome view tree on a ConstraintLayout root, exposing restore-purchase,
 * sign-in and subscription buttons and a loading progress bar as fields. bind also requires a
 * title logo image and two text views to exist, though the binding keeps no field for them.
 * inflate builds the tree and passes the root to bind. bind throws a NullPointerException naming
 * the first required child it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.willseye.R;

public final class WelcomeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnRestorePurchase;

  @NonNull
  public final AppCompatButton btnSignIn;

  @NonNull
  public final AppCompatButton btnSubscription;

  @NonNull
  public final ProgressBar loading;

  private WelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnRestorePurchase, @NonNull AppCompatButton btnSignIn,
      @NonNull AppCompatButton btnSubscription, @NonNull ImageView imgTitleLogo,
      @NonNull ProgressBar loading, @NonNull TextView txtAppName,
      @NonNull TextView txtAppShortDescription) {
    this.rootView = rootView;
    this.btnRestorePurchase = btnRestorePurchase;
    this.btnSignIn = btnSignIn;
    this.btnSubscription = btnSubscription;
    this.loading = loading;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached; attaching, if asked for, happens through addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Seven lookups run in order; a missing img_title_logo is reported even when the three buttons
    // were found, since every child listed here is required.
    missingId: {
      id = R.id.btn_restore_purchase;
      AppCompatButton btnRestorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnRestorePurchase == null) {
        break missingId;
      }

      id = R.id.btn_sign_in;
      AppCompatButton btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.btn_subscription;
      AppCompatButton btnSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscription == null) {
        break missingId;
      }

      // Required for bind to succeed, like txtAppName and txtAppShortDescription below, though
      // none of the three has a field.
      id = R.id.img_title_logo;
      ImageView imgTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleLogo == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.txt_app_name;
      TextView txtAppName = ViewBindings.findChildViewById(rootView, id);
      if (txtAppName == null) {
        break missingId;
      }

      id = R.id.txt_app_short_description;
      TextView txtAppShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtAppShortDescription == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the root is a ConstraintLayout.
      return new WelcomeBinding((ConstraintLayout) rootView, btnRestorePurchase, btnSignIn,
          btnSubscription, imgTitleLogo, loading, txtAppName, txtAppShortDescription);
    }
    // id still holds the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
