/*
 * Checks and wraps the activity_skyscape_act_link view tree, a RelativeLayout root. bind requires
 * two buttons, a description text and a video container to exist, yet the binding exposes only the
 * root through getRoot, so callers reach the children through that root. inflate builds the tree
 * and hands its root to bind. A missing child ends bind with a NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.willseye.R;

public final class SkyscapeActLinkBinding {
  @NonNull
  private final RelativeLayout rootView;

  private SkyscapeActLinkBinding(@NonNull RelativeLayout rootView, @NonNull Button btnActLinkUnlink,
      @NonNull Button btnActlinkLater, @NonNull TextView txtSkyscapeActlinkDesc,
      @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkyscapeActLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkyscapeActLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; if attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_skyscape_act_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkyscapeActLinkBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups stop at the first null; a layout lacking both buttons reports btn_act_link_unlink,
    // the first one checked.
    missingId: {
      id = R.id.btn_act_link_unlink;
      Button btnActLinkUnlink = ViewBindings.findChildViewById(rootView, id);
      if (btnActLinkUnlink == null) {
        break missingId;
      }

      id = R.id.btn_actlink_later;
      Button btnActlinkLater = ViewBindings.findChildViewById(rootView, id);
      if (btnActlinkLater == null) {
        break missingId;
      }

      id = R.id.txt_skyscape_actlink_desc;
      TextView txtSkyscapeActlinkDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtSkyscapeActlinkDesc == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // Reached only when all four children exist; the root cast throws ClassCastException for a
      // root that is not a RelativeLayout.
      return new SkyscapeActLinkBinding((RelativeLayout) rootView, btnActLinkUnlink, btnActlinkLater,
          txtSkyscapeActlinkDesc, videoContainer);
    }
    // id still holds the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
