/*
 * Binds an already-inflated menu view tree: a ConstraintLayout root holding a card container, a
 * launcher button and five icon buttons. There is no inflate method, so the caller must obtain the
 * root elsewhere and pass it to bind. bind casts the root first, then finds seven children in
 * order, throwing a NullPointerException that names the first one missing. Unlike the other
 * bindings here, the root is exposed as a public field instead of through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.willseye.R;

public final class ElasticMenuBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView elasticMenuCardContainer;

  @NonNull
  public final ImageButton elasticMenuLauncher;

  @NonNull
  public final ImageButton fontMinusMenuIcon;

  @NonNull
  public final ImageButton fontPlusMenuIcon;

  @NonNull
  public final ImageButton notesMenuIcon;

  @NonNull
  public final ImageButton searchMenuIcon;

  @NonNull
  public final ImageButton voiceNotesMenuIcon;

  /**
   * bind passes the same ConstraintLayout as both rootLayout and rootView; the rootView argument
   * is the one stored.
   */
  private ElasticMenuBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout rootView,
      @NonNull CardView elasticMenuCardContainer, @NonNull ImageButton elasticMenuLauncher,
      @NonNull ImageButton fontMinusMenuIcon, @NonNull ImageButton fontPlusMenuIcon,
      @NonNull ImageButton notesMenuIcon, @NonNull ImageButton searchMenuIcon,
      @NonNull ImageButton voiceNotesMenuIcon) {
    this.rootView = rootView;
    this.elasticMenuCardContainer = elasticMenuCardContainer;
    this.elasticMenuLauncher = elasticMenuLauncher;
    this.fontMinusMenuIcon = fontMinusMenuIcon;
    this.fontPlusMenuIcon = fontPlusMenuIcon;
    this.notesMenuIcon = notesMenuIcon;
    this.searchMenuIcon = searchMenuIcon;
    this.voiceNotesMenuIcon = voiceNotesMenuIcon;
  }

  @NonNull
  public static ElasticMenuBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // even when every child is present.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each of the seven lookups leaves this block on null with id still naming that child; for
    // example, a missing notesMenuIcon after both font icons were found reports notesMenuIcon.
    missingId: {
      id = R.id.elasticMenuCardContainer;
      CardView elasticMenuCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (elasticMenuCardContainer == null) {
        break missingId;
      }

      id = R.id.elasticMenuLauncher;
      ImageButton elasticMenuLauncher = ViewBindings.findChildViewById(rootView, id);
      if (elasticMenuLauncher == null) {
        break missingId;
      }

      id = R.id.fontMinusMenuIcon;
      ImageButton fontMinusMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (fontMinusMenuIcon == null) {
        break missingId;
      }

      id = R.id.fontPlusMenuIcon;
      ImageButton fontPlusMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (fontPlusMenuIcon == null) {
        break missingId;
      }

      id = R.id.notesMenuIcon;
      ImageButton notesMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (notesMenuIcon == null) {
        break missingId;
      }

      id = R.id.searchMenuIcon;
      ImageButton searchMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchMenuIcon == null) {
        break missingId;
      }

      id = R.id.voiceNotesMenuIcon;
      ImageButton voiceNotesMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceNotesMenuIcon == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded, so every field set here is non-null.
      return new ElasticMenuBinding(rootLayout, rootLayout, elasticMenuCardContainer,
          elasticMenuLauncher, fontMinusMenuIcon, fontPlusMenuIcon, notesMenuIcon, searchMenuIcon,
          voiceNotesMenuIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
