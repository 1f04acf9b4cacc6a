/*
 * Wraps the views of the fragment_hierarchical_list layout in one object, so callers reach the
 * toolbar, the expandable list, the empty-state texts and the search controls through typed fields
 * instead of repeated lookups. inflate builds the view tree and hands its root to bind. bind can
 * also be called directly on a tree inflated elsewhere. It looks up each required child by id,
 * wraps the included toolbar in a ToolbarBinding and calls the private constructor. All fields are
 * final and set once, so a binding describes one view tree for its whole life.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentHierarchicalListBinding {
  /**
   * The layout's top view, kept private and exposed through getRoot; it is the same FrameLayout
   * that bind casts from its argument.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not a view but the binding of the included toolbar layout, so the toolbar's own views are
   * reached one level deeper through this object.
   */
  @NonNull
  public final ToolbarBinding hierarchicalListUniversalToolbar;

  @NonNull
  public final RelativeLayout indexEntryPopupContainer;

  @NonNull
  public final ExpandableListView listHierarchical;

  @NonNull
  public final TextView noTopicsToDisplay;

  @NonNull
  public final ImageView searchClose;

  @NonNull
  public final TextView searchEmptyView;

  @NonNull
  public final LinearLayout searchFrame;

  @NonNull
  public final ProgressBar searchProgress;

  @NonNull
  public final EditText searchText;

  /**
   * Private, so every instance comes from bind after each required view has been found and cast.
   */
  private FragmentHierarchicalListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout hierarchicalListFrame,
      @NonNull ToolbarBinding hierarchicalListUniversalToolbar,
      @NonNull RelativeLayout indexEntryPopupContainer,
      @NonNull LinearLayout layoutHierarchical, @NonNull ExpandableListView listHierarchical,
      @NonNull TextView noTopicsToDisplay, @NonNull ImageView searchClose,
      @NonNull FrameLayout searchCloseBtnFrame, @NonNull TextView searchEmptyView,
      @NonNull LinearLayout searchFrame, @NonNull ProgressBar searchProgress,
      @NonNull EditText searchText) {
    this.rootView = rootView;
    this.hierarchicalListUniversalToolbar = hierarchicalListUniversalToolbar;
    this.indexEntryPopupContainer = indexEntryPopupContainer;
    this.listHierarchical = listHierarchical;
    this.noTopicsToDisplay = noTopicsToDisplay;
    this.searchClose = searchClose;
    this.searchEmptyView = searchEmptyView;
    this.searchFrame = searchFrame;
    this.searchProgress = searchProgress;
    this.searchText = searchText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step. The inflater is always told not to attach, so it
   * returns the new root rather than the parent, while the parent is still used to build the
   * root's layout parameters.
   */
  @NonNull
  public static FragmentHierarchicalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hierarchical_list, parent, false);
    // Attaching is done by hand after inflation; parent must be non-null whenever attachToParent
    // is true, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required view under rootView in a fixed order and stops at the first one that is
   * absent. A view found with the wrong type fails with a ClassCastException rather than with the
   * missing-view error.
   */
  @NonNull
  public static FragmentHierarchicalListBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labelled block, and the block ends in a return, so the
    // code after it runs only for a missing view.
    missingId: {
      // The root view is also bound as one of the layout's views
      FrameLayout hierarchicalListFrame = (FrameLayout) rootView;

      // findChildViewById searches the root's descendants, not the root itself, which is why the
      // frame above is taken by casting rootView.
      id = R.id.hierarchical_list_universal_toolbar;
      View hierarchicalListUniversalToolbar = ViewBindings.findChildViewById(rootView, id);
      if (hierarchicalListUniversalToolbar == null) {
        break missingId;
      }
      // The toolbar is an included layout, so it is wrapped in its own ToolbarBinding.
      ToolbarBinding binding_hierarchicalListUniversalToolbar = ToolbarBinding.bind(hierarchicalListUniversalToolbar);

      id = R.id.index_entry_popup_container;
      RelativeLayout indexEntryPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (indexEntryPopupContainer == null) {
        break missingId;
      }

      id = R.id.layout_hierarchical;
      LinearLayout layoutHierarchical = ViewBindings.findChildViewById(rootView, id);
      if (layoutHierarchical == null) {
        break missingId;
      }

      id = R.id.list_hierarchical;
      ExpandableListView listHierarchical = ViewBindings.findChildViewById(rootView, id);
      if (listHierarchical == null) {
        break missingId;
      }

      id = R.id.no_topics_to_display;
      TextView noTopicsToDisplay = ViewBindings.findChildViewById(rootView, id);
      if (noTopicsToDisplay == null) {
        break missingId;
      }

      id = R.id.search_close;
      ImageView searchClose = ViewBindings.findChildViewById(rootView, id);
      if (searchClose == null) {
        break missingId;
      }

      id = R.id.search_close_btn_frame;
      FrameLayout searchCloseBtnFrame = ViewBindings.findChildViewById(rootView, id);
      if (searchCloseBtnFrame == null) {
        break missingId;
      }

      id = R.id.search_empty_view;
      TextView searchEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyView == null) {
        break missingId;
      }

      id = R.id.search_frame;
      LinearLayout searchFrame = ViewBindings.findChildViewById(rootView, id);
      if (searchFrame == null) {
        break missingId;
      }

      id = R.id.search_progress;
      ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = R.id.search_text;
      EditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      // The root frame is passed twice, once as the root and once as the layout's own frame entry,
      // since both name the same view.
      return new FragmentHierarchicalListBinding(hierarchicalListFrame, hierarchicalListFrame,
          binding_hierarchicalListUniversalToolbar, indexEntryPopupContainer, layoutHierarchical,
          listHierarchical, noTopicsToDisplay, searchClose, searchCloseBtnFrame, searchEmptyView,
          searchFrame, searchProgress, searchText);
    }
    // getResourceName turns the saved id into a full resource name; for example, if the
    // search_close lookup failed, the message ends with id/search_close.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
