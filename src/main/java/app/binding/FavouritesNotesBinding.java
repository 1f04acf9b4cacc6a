/*
 * Binds the fragment_favourites_notes view tree: a bottom navigation bar, a RecyclerView for the
 * notes, four text views and an included toolbar. inflate builds the tree and hands its root to
 * bind. bind finds each child in order and wraps the toolbar view it finds in a nested
 * ToolbarBinding, so callers reach the toolbar through universalToolbar. The first child not found
 * ends the search with a NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telbeza.Lonestar.willseye.R;

public final class FavouritesNotesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final RecyclerView favouritesNotesList;

  @NonNull
  public final TextView noTopicsToDisplay;

  @NonNull
  public final TextView noTopicsToDisplayEnd;

  @NonNull
  public final TextView noTopicsToDisplayMiddle;

  @NonNull
  public final TextView noTopicsToDisplayStart;

  /**
   * A nested binding rather than a view, built from the included toolbar root found in bind.
   */
  @NonNull
  public final ToolbarBinding universalToolbar;

  private FavouritesNotesBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull RecyclerView favouritesNotesList, @NonNull TextView noTopicsToDisplay,
      @NonNull TextView noTopicsToDisplayEnd, @NonNull TextView noTopicsToDisplayMiddle,
      @NonNull TextView noTopicsToDisplayStart, @NonNull ToolbarBinding universalToolbar) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.favouritesNotesList = favouritesNotesList;
    this.noTopicsToDisplay = noTopicsToDisplay;
    this.noTopicsToDisplayEnd = noTopicsToDisplayEnd;
    this.noTopicsToDisplayMiddle = noTopicsToDisplayMiddle;
    this.noTopicsToDisplayStart = noTopicsToDisplayStart;
    this.universalToolbar = universalToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouritesNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attaching, when asked for, happens through addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_favourites_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouritesNotesBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Seven lookups run in this order; if both no_topics_to_display_middle and universal_toolbar
    // are absent, the message names no_topics_to_display_middle, since the search stops at the
    // first gap.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.favourites_notes_list;
      RecyclerView favouritesNotesList = ViewBindings.findChildViewById(rootView, id);
      if (favouritesNotesList == null) {
        break missingId;
      }

      id = R.id.no_topics_to_display;
      TextView noTopicsToDisplay = ViewBindings.findChildViewById(rootView, id);
      if (noTopicsToDisplay == null) {
        break missingId;
      }

      id = R.id.no_topics_to_display_end;
      TextView noTopicsToDisplayEnd = ViewBindings.findChildViewById(rootView, id);
      if (noTopicsToDisplayEnd == null) {
        break missingId;
      }

      id = R.id.no_topics_to_display_middle;
      TextView noTopicsToDisplayMiddle = ViewBindings.findChildViewById(rootView, id);
      if (noTopicsToDisplayMiddle == null) {
        break missingId;
      }

      id = R.id.no_topics_to_display_start;
      TextView noTopicsToDisplayStart = ViewBindings.findChildViewById(rootView, id);
      if (noTopicsToDisplayStart == null) {
        break missingId;
      }

      id = R.id.universal_toolbar;
      // Looked up as a plain View because only the include's id is known here; findChildViewById
      // searches the descendants of rootView, not just its direct children.
      View universalToolbar = ViewBindings.findChildViewById(rootView, id);
      if (universalToolbar == null) {
        break missingId;
      }
      // The included toolbar root is wrapped in its own ToolbarBinding, which throws if the root
      // is not a Toolbar.
      ToolbarBinding binding_universalToolbar = ToolbarBinding.bind(universalToolbar);

      // Casting the root to ConstraintLayout throws ClassCastException for any other root type.
      return new FavouritesNotesBinding((ConstraintLayout) rootView, bottomNavigation,
          favouritesNotesList, noTopicsToDisplay, noTopicsToDisplayEnd, noTopicsToDisplayMiddle,
          noTopicsToDisplayStart, binding_universalToolbar);
    }
    // Only reached through a break; a failure inside ToolbarBinding.bind propagates instead and
    // never reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
