/*
 * Binds the activity_web view tree: a ConstraintLayout root with a WebView, a progress bar, a
 * footer Toolbar, several image buttons for navigation, reloading and closing, and a text view.
 * inflate builds the tree and passes the root to bind. bind finds all nine children in a fixed
 * order and returns only when every one exists, so each public field is non-null. Otherwise it
 * throws a NullPointerException naming the first child it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.willseye.R;

public final class WebActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton navigationBack;

  /**
   * Uses the same id as SearchToolbarBinding.navigationForward, resolved here within this layout's
   * tree.
   */
  @NonNull
  public final ImageButton navigationForward;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageButton reload;

  /**
   * Shares its id with SearchToolbarBinding.toolbarBtnClose; the two lookups are independent
   * because each searches only its own root.
   */
  @NonNull
  public final ImageButton toolbarBtnClose;

  @NonNull
  public final TextView tvDoNotShow;

  @NonNull
  public final WebView webView;

  @NonNull
  public final Toolbar webviewFooterToolbar;

  private WebActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnClose,
      @NonNull ImageButton navigationBack, @NonNull ImageButton navigationForward,
      @NonNull ProgressBar progressBar, @NonNull ImageButton reload,
      @NonNull ImageButton toolbarBtnClose, @NonNull TextView tvDoNotShow,
      @NonNull WebView webView, @NonNull Toolbar webviewFooterToolbar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.navigationBack = navigationBack;
    this.navigationForward = navigationForward;
    this.progressBar = progressBar;
    this.reload = reload;
    this.toolbarBtnClose = toolbarBtnClose;
    this.tvDoNotShow = tvDoNotShow;
    this.webView = webView;
    this.webviewFooterToolbar = webviewFooterToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true the root is added below, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebActivityBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in field order; if both reload and webView are missing, the message names reload
    // because it is checked earlier.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.navigation_back;
      ImageButton navigationBack = ViewBindings.findChildViewById(rootView, id);
      if (navigationBack == null) {
        break missingId;
      }

      id = R.id.navigation_forward;
      ImageButton navigationForward = ViewBindings.findChildViewById(rootView, id);
      if (navigationForward == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reload;
      ImageButton reload = ViewBindings.findChildViewById(rootView, id);
      if (reload == null) {
        break missingId;
      }

      id = R.id.toolbar_btn_close;
      ImageButton toolbarBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBtnClose == null) {
        break missingId;
      }

      id = R.id.tv_do_not_show;
      TextView tvDoNotShow = ViewBindings.findChildViewById(rootView, id);
      if (tvDoNotShow == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webview_footer_toolbar;
      Toolbar webviewFooterToolbar = ViewBindings.findChildViewById(rootView, id);
      if (webviewFooterToolbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the root is a ConstraintLayout.
      return new WebActivityBinding((ConstraintLayout) rootView, btnClose, navigationBack,
          navigationForward, progressBar, reload, toolbarBtnClose, tvDoNotShow, webView,
          webviewFooterToolbar);
    }
    // Only reached through a break, with id naming the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
