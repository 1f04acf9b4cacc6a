/*
 * Binds one row of the hierarchical list: an icon, a title, and two vertical line segments above
 * and below it. inflate builds the row from hierarchical_list_item, and bind fetches the four
 * children, failing with the id of the first one that is absent.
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

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class HierarchicalListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgItem;

  /**
   * lineVerticalTop and lineVerticalBottom are plain Views, so any view type under those ids is
   * accepted.
   */
  @NonNull
  public final View lineVerticalBottom;

  @NonNull
  public final View lineVerticalTop;

  @NonNull
  public final TextView txtItemTitle;

  private HierarchicalListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgItem, @NonNull View lineVerticalBottom, @NonNull View lineVerticalTop,
      @NonNull TextView txtItemTitle) {
    this.rootView = rootView;
    this.imgItem = imgItem;
    this.lineVerticalBottom = lineVerticalBottom;
    this.lineVerticalTop = lineVerticalTop;
    this.txtItemTitle = txtItemTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing the list as parent with attachToParent false gives the row proper layout parameters
   * without adding it. The inflater is always called with false, and attaching, when asked, is
   * done by addView.
   */
  @NonNull
  public static HierarchicalListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hierarchical_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root; the cast happens only after all four lookups succeed, so a
   * missing child is reported first.
   */
  @NonNull
  public static HierarchicalListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_item;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.line_vertical_bottom;
      View lineVerticalBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineVerticalBottom == null) {
        break missingId;
      }

      id = R.id.line_vertical_top;
      View lineVerticalTop = ViewBindings.findChildViewById(rootView, id);
      if (lineVerticalTop == null) {
        break missingId;
      }

      id = R.id.txt_item_title;
      TextView txtItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtItemTitle == null) {
        break missingId;
      }

      return new HierarchicalListItemBinding((LinearLayout) rootView, imgItem, lineVerticalBottom,
          lineVerticalTop, txtItemTitle);
    }
    // Built only on the failure path; id holds the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
