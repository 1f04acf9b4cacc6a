/*
 * Binds the activity_select_index view tree: a RelativeLayout root with an index RecyclerView and
 * an included toolbar. inflate builds the tree and passes the root to bind. bind finds the list,
 * then finds the toolbar view and wraps it in a nested ToolbarBinding. A missing list or toolbar
 * id ends bind with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.willseye.R;

public final class SelectIndexBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView indexListRecyclerView;

  @NonNull
  public final ToolbarBinding toolbar;

  private SelectIndexBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView indexListRecyclerView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.indexListRecyclerView = indexListRecyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectIndexBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectIndexBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.indexList_recycler_view;
      RecyclerView indexListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (indexListRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View and handed on to ToolbarBinding.bind, whose own failures
      // propagate straight out rather than through the message below.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new SelectIndexBinding((RelativeLayout) rootView, indexListRecyclerView,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
