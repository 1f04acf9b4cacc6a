/*
 * Wraps one already_rated_app view tree and exposes its two buttons and close image as typed,
 * non-null fields. Callers either call inflate, which builds the tree and hands its root to bind,
 * or pass an existing root straight to bind. bind checks each required child in a fixed order and
 * throws a NullPointerException naming the first one it cannot find, so a returned binding always
 * has every field set. Views are looked up once; afterwards the object only holds references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.willseye.R;

public final class AlreadyRatedAppBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDontAskAgain;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ImageView imageClose;

  private AlreadyRatedAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDontAskAgain, @NonNull Button btnUpdate, @NonNull ImageView imageClose,
      @NonNull TextView textUpdateTitle, @NonNull TextView txtUpdateDescription) {
    this.rootView = rootView;
    this.btnDontAskAgain = btnDontAskAgain;
    this.btnUpdate = btnUpdate;
    this.imageClose = imageClose;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlreadyRatedAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlreadyRatedAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attaching is asked for, addView below does it, after parent
    // has supplied layout params.
    View root = inflater.inflate(R.layout.already_rated_app, parent, false);
    // attachToParent true requires a non-null parent, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlreadyRatedAppBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.btnDontAskAgain;
      Button btnDontAskAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnDontAskAgain == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.imageClose;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.textUpdateTitle;
      TextView textUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateTitle == null) {
        break missingId;
      }

      id = R.id.txtUpdateDescription;
      TextView txtUpdateDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdateDescription == null) {
        break missingId;
      }

      // Casts the root, so a root that is not a ConstraintLayout throws ClassCastException here.
      return new AlreadyRatedAppBinding((ConstraintLayout) rootView, btnDontAskAgain, btnUpdate,
          imageClose, textUpdateTitle, txtUpdateDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
