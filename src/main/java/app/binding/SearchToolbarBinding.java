/*
 * Binds a search toolbar view tree whose root is a CoordinatorLayout: forward and close image
 * buttons, a floating search button and a Toolbar. There is no inflate method and no root
 * accessor, so the caller supplies an existing root to bind and keeps its own reference to it.
 * bind casts the root, then finds four children in order and throws a NullPointerException naming
 * the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telbeza.Lonestar.willseye.R;

public final class SearchToolbarBinding {
  @NonNull
  public final ImageButton navigationForward;

  @NonNull
  public final FloatingActionButton search;

  @NonNull
  public final ImageButton toolbarBtnClose;

  private SearchToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout rootLayout,
      @NonNull ImageButton navigationForward, @NonNull FloatingActionButton search,
      @NonNull Toolbar toolbar, @NonNull ImageButton toolbarBtnClose) {
    this.navigationForward = navigationForward;
    this.search = search;
    this.toolbarBtnClose = toolbarBtnClose;
  }

  @NonNull
  public static SearchToolbarBinding bind(@NonNull View rootView) {
    // Casting first means a root that is not a CoordinatorLayout throws ClassCastException before
    // any lookup.
    CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.navigation_forward;
      ImageButton navigationForward = ViewBindings.findChildViewById(rootView, id);
      if (navigationForward == null) {
        break missingId;
      }

      id = R.id.search;
      FloatingActionButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The Toolbar is required: bind throws if it is absent, though no field of the binding
      // exposes it.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_btn_close;
      ImageButton toolbarBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBtnClose == null) {
        break missingId;
      }

      // The same root is passed twice, as rootView and rootLayout.
      return new SearchToolbarBinding(rootLayout, rootLayout, navigationForward, search,
          toolbar, toolbarBtnClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
