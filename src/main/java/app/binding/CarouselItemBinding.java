/*
 * Binds one carousel_item view tree, a LinearLayout holding an image and a price text, to typed
 * fields. inflate builds the tree and passes its root to bind, which can also take a root built
 * elsewhere. bind stops at the first missing child and throws a NullPointerException carrying that
 * child's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.willseye.R;

public final class CarouselItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView carouselImage;

  @NonNull
  public final TextView carouselPrice;

  private CarouselItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView carouselImage,
      @NonNull TextView carouselPrice) {
    this.rootView = rootView;
    this.carouselImage = carouselImage;
    this.carouselPrice = carouselPrice;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so attachment stays under this method's control; parent, if
    // given, still supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.carousel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.carousel_image;
      ImageView carouselImage = ViewBindings.findChildViewById(rootView, id);
      if (carouselImage == null) {
        break missingId;
      }

      id = R.id.carousel_price;
      TextView carouselPrice = ViewBindings.findChildViewById(rootView, id);
      if (carouselPrice == null) {
        break missingId;
      }

      // Both children exist here; the root cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new CarouselItemBinding((LinearLayout) rootView, carouselImage, carouselPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
