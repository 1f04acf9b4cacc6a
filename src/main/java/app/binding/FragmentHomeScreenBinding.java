/*
 * Binds the home screen layout: three cards, two included toolbars wrapped in their own bindings,
 * a title logo, the indices list with its label, download progress views and text labels. inflate
 * creates the tree and delegates to bind. bind checks the required views in order, lets a few
 * optional ones be absent and passes everything to the private constructor. A missing required
 * view stops binding with an exception naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.telbeza.Lonestar.willseye.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBindings;

public final class FragmentHomeScreenBinding {
  /**
   * Typed as ConstraintLayout; bind casts its argument to this type when constructing, so a root
   * of another type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final MaterialCardView favouritesNotesCard;

  @NonNull
  public final MaterialCardView historyCard;

  /**
   * Binding for the included layout with id home_bottombar, built by SearchToolbarBinding.bind, so
   * its children are reached through this object.
   */
  @NonNull
  public final SearchToolbarBinding homeBottombar;

  @NonNull
  public final HomeToolbarBinding homeToolbar;

  @NonNull
  public final CircleImageView imgTitleLogo;

  @NonNull
  public final RecyclerView indicesList;

  @NonNull
  public final TextView indiceslistlabel;

  /**
   * The only nullable field: the container is looked up without a presence check, so it is null
   * when the loaded layout lacks it, and callers must test it before use.
   */
  @Nullable
  public final RelativeLayout popupContainer;

  @NonNull
  public final ProgressBar progressBarDownload;

  @NonNull
  public final TextView txtDownloaded;

  /**
   * Private; the nullable parameters mark the views that bind does not require.
   */
  private FragmentHomeScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull MaterialCardView favouritesNotesCard,
      @NonNull MaterialCardView historyCard, @NonNull SearchToolbarBinding homeBottombar,
      @NonNull HomeToolbarBinding homeToolbar, @NonNull CircleImageView imgTitleLogo,
      @NonNull LinearLayout indexes, @NonNull RecyclerView indicesList,
      @NonNull TextView indiceslistlabel, @Nullable LinearLayout linearLayout,
      @Nullable RelativeLayout popupContainer, @Nullable RelativeLayout popupContainer2,
      @NonNull ProgressBar progressBarDownload,
      @NonNull ProgressBar progressBarDownloadBackground, @NonNull TextView txtAppName,
      @NonNull TextView txtDownloaded, @NonNull TextView txtEditor) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.favouritesNotesCard = favouritesNotesCard;
    this.historyCard = historyCard;
    this.homeBottombar = homeBottombar;
    this.homeToolbar = homeToolbar;
    this.imgTitleLogo = imgTitleLogo;
    this.indicesList = indicesList;
    this.indiceslistlabel = indiceslistlabel;
    this.popupContainer = popupContainer;
    this.progressBarDownload = progressBarDownload;
    this.txtDownloaded = txtDownloaded;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same inflate-then-bind flow as the other bindings: the inflater never attaches, and the root
   * is added to parent by hand when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static FragmentHomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required views in a fixed order and breaks out at the first null. The included
   * toolbars are found as plain views and then bound by their own classes, whose bind may throw
   * for their inner views.
   */
  @NonNull
  public static FragmentHomeScreenBinding bind(@NonNull View rootView) {
    // Last id attempted; it is read only on the failure path to build the message.
    int id;
    missingId: {
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.favourites_notes_card;
      MaterialCardView favouritesNotesCard = ViewBindings.findChildViewById(rootView, id);
      if (favouritesNotesCard == null) {
        break missingId;
      }

      id = R.id.history_card;
      MaterialCardView historyCard = ViewBindings.findChildViewById(rootView, id);
      if (historyCard == null) {
        break missingId;
      }

      id = R.id.home_bottombar;
      View homeBottombar = ViewBindings.findChildViewById(rootView, id);
      if (homeBottombar == null) {
        break missingId;
      }
      // Wrapping happens only after the presence check, so SearchToolbarBinding.bind never
      // receives null.
      SearchToolbarBinding binding_homeBottombar = SearchToolbarBinding.bind(homeBottombar);

      id = R.id.home_toolbar;
      View homeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (homeToolbar == null) {
        break missingId;
      }
      // HomeToolbarBinding.bind casts this view to Toolbar, so the included layout's root must be
      // a Toolbar.
      HomeToolbarBinding binding_homeToolbar = HomeToolbarBinding.bind(homeToolbar);

      id = R.id.img_title_logo;
      CircleImageView imgTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleLogo == null) {
        break missingId;
      }

      id = R.id.indexes;
      LinearLayout indexes = ViewBindings.findChildViewById(rootView, id);
      if (indexes == null) {
        break missingId;
      }

      id = R.id.indices_list;
      RecyclerView indicesList = ViewBindings.findChildViewById(rootView, id);
      if (indicesList == null) {
        break missingId;
      }

      id = R.id.indiceslistlabel;
      TextView indiceslistlabel = ViewBindings.findChildViewById(rootView, id);
      if (indiceslistlabel == null) {
        break missingId;
      }

      // These views are optional in the layout and may be absent
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.linearLayout);

      // These optional lookups do not update id and have no break, so a later failure still
      // reports the required view's id, and an absent container simply stays null.
      RelativeLayout popupContainer = ViewBindings.findChildViewById(rootView, R.id.popup_container);

      RelativeLayout popupContainer2 = ViewBindings.findChildViewById(rootView, R.id.popup_container);

      // Required checks resume here, with id reassigned before each one.
      id = R.id.progressBar_download;
      ProgressBar progressBarDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownload == null) {
        break missingId;
      }

      id = R.id.progressBar_download_background;
      ProgressBar progressBarDownloadBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownloadBackground == null) {
        break missingId;
      }

      id = R.id.txt_app_name;
      TextView txtAppName = ViewBindings.findChildViewById(rootView, id);
      if (txtAppName == null) {
        break missingId;
      }

      id = R.id.txt_downloaded;
      TextView txtDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloaded == null) {
        break missingId;
      }

      id = R.id.txt_editor;
      TextView txtEditor = ViewBindings.findChildViewById(rootView, id);
      if (txtEditor == null) {
        break missingId;
      }

      // The rootView cast happens only after all required lookups succeed, so a missing view is
      // reported before a wrong root type would be.
      return new FragmentHomeScreenBinding((ConstraintLayout) rootView, cardView,
          favouritesNotesCard, historyCard, binding_homeBottombar, binding_homeToolbar,
          imgTitleLogo, indexes, indicesList, indiceslistlabel, linearLayout, popupContainer,
          popupContainer2, progressBarDownload, progressBarDownloadBackground, txtAppName,
          txtDownloaded, txtEditor);
    }
    // Reached only through a break; id still holds the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
