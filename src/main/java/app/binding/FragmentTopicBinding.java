/*
 * Binds the topic screen: a WebView that shows the topic, search buttons and texts, an included
 * elastic menu and an included toolbar, each wrapped in its own binding, and a popup container.
 * inflate builds the tree from fragment_topic and passes it to bind. bind checks each required
 * view in a fixed order before calling the private constructor. The root is a RelativeLayout that
 * is also recorded as the layout's search view container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentTopicBinding {
  /**
   * Root of the tree, and the same object that bind records as layoutSearchView, since that entry
   * is the root itself.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancelSearch;

  @NonNull
  public final Button btnClearSearch;

  @NonNull
  public final Button btnSearch;

  /**
   * Binding of the included elastic menu, so its views are reached through this object rather than
   * directly.
   */
  @NonNull
  public final ElasticMenuBinding elasticMenu;

  @NonNull
  public final RelativeLayout homeview;

  @NonNull
  public final RelativeLayout indexEntryPopupContainer;

  /**
   * Kept as a plain View, so callers can change visibility or layout but must cast for anything
   * type-specific.
   */
  @NonNull
  public final View searchView;

  @NonNull
  public final ToolbarBinding topicToolbar;

  /**
   * The WebView found under id topicView; it is required, so a layout without it cannot be bound.
   */
  @NonNull
  public final WebView topicView;

  private FragmentTopicBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCancelSearch, @NonNull Button btnClearSearch, @NonNull Button btnSearch,
      @NonNull ElasticMenuBinding elasticMenu, @NonNull RelativeLayout homeview, @NonNull ImageView imgPlus,
      @NonNull RelativeLayout indexEntryPopupContainer, @NonNull View layoutSearchQuery,
      @NonNull RelativeLayout layoutSearchView, @NonNull View searchView,
      @NonNull ToolbarBinding topicToolbar, @NonNull WebView topicView,
      @NonNull TextView txtSearchDescription, @NonNull TextView txtSearchHeader,
      @NonNull AutoCompleteTextView txtSearchQuery) {
    this.rootView = rootView;
    this.btnCancelSearch = btnCancelSearch;
    this.btnClearSearch = btnClearSearch;
    this.btnSearch = btnSearch;
    this.elasticMenu = elasticMenu;
    this.homeview = homeview;
    this.indexEntryPopupContainer = indexEntryPopupContainer;
    this.searchView = searchView;
    this.topicToolbar = topicToolbar;
    this.topicView = topicView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, then attaches by hand when asked; with attachToParent true the
   * parent must not be null.
   */
  @NonNull
  public static FragmentTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's descendants for each required id and stops at the first miss. The two
   * included layouts are bound by ElasticMenuBinding and ToolbarBinding after their presence
   * check, and each may throw for its own missing children.
   */
  @NonNull
  public static FragmentTopicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel_search;
      Button btnCancelSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSearch == null) {
        break missingId;
      }

      id = R.id.btn_clear_search;
      Button btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.btn_search;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.elastic_menu;
      View elasticMenu = ViewBindings.findChildViewById(rootView, id);
      if (elasticMenu == null) {
        break missingId;
      }
      ElasticMenuBinding binding_elasticMenu = ElasticMenuBinding.bind(elasticMenu);

      id = R.id.homeview;
      RelativeLayout homeview = ViewBindings.findChildViewById(rootView, id);
      if (homeview == null) {
        break missingId;
      }

      id = R.id.img_plus;
      ImageView imgPlus = ViewBindings.findChildViewById(rootView, id);
      if (imgPlus == null) {
        break missingId;
      }

      id = R.id.index_entry_popup_container;
      RelativeLayout indexEntryPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (indexEntryPopupContainer == null) {
        break missingId;
      }

      id = R.id.layout_search_query;
      // Fetched as a plain View, so any view type under this id passes; only its presence is
      // checked.
      View layoutSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchQuery == null) {
        break missingId;
      }

      // Taken from the root instead of a lookup, because findChildViewById does not match the root
      // itself; a root that is not a RelativeLayout fails here with a ClassCastException.
      RelativeLayout layoutSearchView = (RelativeLayout) rootView;

      id = R.id.searchView;
      View searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.topic_toolbar;
      View topicToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topicToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_topicToolbar = ToolbarBinding.bind(topicToolbar);

      id = R.id.topicView;
      WebView topicView = ViewBindings.findChildViewById(rootView, id);
      if (topicView == null) {
        break missingId;
      }

      id = R.id.txt_search_description;
      TextView txtSearchDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchDescription == null) {
        break missingId;
      }

      id = R.id.txt_search_header;
      TextView txtSearchHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchHeader == null) {
        break missingId;
      }

      id = R.id.txt_search_query;
      AutoCompleteTextView txtSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (txtSearchQuery == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object as layoutSearchView.
      return new FragmentTopicBinding((RelativeLayout) rootView, btnCancelSearch, btnClearSearch,
          btnSearch, binding_elasticMenu, homeview, imgPlus, indexEntryPopupContainer,
          layoutSearchQuery, layoutSearchView, searchView, binding_topicToolbar, topicView,
          txtSearchDescription, txtSearchHeader, txtSearchQuery);
    }
    // The name comes from the last id set before the break; for example, a missing
    // txt_search_query ends the message with id/txt_search_query.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
