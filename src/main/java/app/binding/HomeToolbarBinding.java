/*
 * Binds a toolbar layout through bind alone, wrapping a tree already inflated elsewhere, as
 * FragmentHomeScreenBinding does for its home_toolbar view. Two image buttons are exposed as
 * fields, and an image view must also be present for binding to succeed.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class HomeToolbarBinding {
  @NonNull
  public final ImageButton galaxy;

  @NonNull
  public final ImageButton imgCart;

  /**
   * Receives the root Toolbar twice, as the root and as the homeToolbar entry, since both are the
   * same view.
   */
  private HomeToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageButton galaxy,
      @NonNull Toolbar homeToolbar, @NonNull ImageView imageView, @NonNull ImageButton imgCart) {
    this.galaxy = galaxy;
    this.imgCart = imgCart;
  }

  @NonNull
  public static HomeToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.galaxy;
      ImageButton galaxy = ViewBindings.findChildViewById(rootView, id);
      if (galaxy == null) {
        break missingId;
      }

      // The root itself is the Toolbar. This cast runs after galaxy is found and fails with a
      // ClassCastException if the included layout's root is another type.
      Toolbar homeToolbar = (Toolbar) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.img_cart;
      ImageButton imgCart = ViewBindings.findChildViewById(rootView, id);
      if (imgCart == null) {
        break missingId;
      }

      return new HomeToolbarBinding(homeToolbar, galaxy, homeToolbar, imageView, imgCart);
    }
    // Reports the first missing id; imageView is required here just like the two buttons.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
