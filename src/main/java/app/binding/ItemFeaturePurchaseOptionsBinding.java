/*
 * Binds one feature row of the purchase options screen: an image and a text inside a
 * RelativeLayout root. inflate creates the row, and bind checks both children before building the
 * binding; only the text is kept as a field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class ItemFeaturePurchaseOptionsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView txtFeature;

  /**
   * Also receives the image, which bind has already checked exists.
   */
  private ItemFeaturePurchaseOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgFeature, @NonNull TextView txtFeature) {
    this.rootView = rootView;
    this.txtFeature = txtFeature;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is never asked to attach; parent only supplies layout parameters until addView
   * runs, which needs a non-null parent.
   */
  @NonNull
  public static ItemFeaturePurchaseOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_feature_purchase_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * imgFeature is checked first, so a row missing both views reports imgFeature.
   */
  @NonNull
  public static ItemFeaturePurchaseOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgFeature;
      ImageView imgFeature = ViewBindings.findChildViewById(rootView, id);
      if (imgFeature == null) {
        break missingId;
      }

      id = R.id.txtFeature;
      TextView txtFeature = ViewBindings.findChildViewById(rootView, id);
      if (txtFeature == null) {
        break missingId;
      }

      return new ItemFeaturePurchaseOptionsBinding((RelativeLayout) rootView, imgFeature,
          txtFeature);
    }
    // Reached only after a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
