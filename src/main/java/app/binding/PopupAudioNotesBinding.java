/*
 * Binds the audio notes popup: close, delete, play, record and save buttons, a heading, a time
 * label and a plain view, all inside a CardView root. inflate builds it from popup_audio_notes,
 * and bind checks the eight required children in order before calling the private constructor. The
 * first absent child stops binding with an exception naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.telbeza.Lonestar.willseye.R;

import androidx.viewbinding.ViewBindings;

public final class PopupAudioNotesBinding {
  /**
   * The CardView root returned by getRoot; bind casts its argument to CardView only when all
   * children are found.
   */
  @NonNull
  private final CardView rootView;

  /**
   * The five buttons are typed as ImageButton, so the lookups fail with a ClassCastException if
   * the layout uses another class under these ids.
   */
  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageButton btnRecord;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final TextView tvNoteHeading;

  @NonNull
  public final TextView txtTime;

  /**
   * The trailing view argument is the plain View that bind finds under id view.
   */
  private PopupAudioNotesBinding(@NonNull CardView rootView, @NonNull ImageButton btnClose,
      @NonNull ImageButton btnDelete, @NonNull ImageButton btnPlay,
      @NonNull ImageButton btnRecord, @NonNull ImageButton btnSave,
      @NonNull TextView tvNoteHeading, @NonNull TextView txtTime, @NonNull View view) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDelete = btnDelete;
    this.btnPlay = btnPlay;
    this.btnRecord = btnRecord;
    this.btnSave = btnSave;
    this.tvNoteHeading = tvNoteHeading;
    this.txtTime = txtTime;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching; when attachToParent is true the root is added to parent, which
   * must then be non-null.
   */
  @NonNull
  public static PopupAudioNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_audio_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run btn_close, btn_delete, btn_play, btn_record, btn_save, tv_note_heading, txt_time,
   * then view; the first one that returns null is the one reported.
   */
  @NonNull
  public static PopupAudioNotesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_record;
      ImageButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.tv_note_heading;
      TextView tvNoteHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteHeading == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // This id names a plain View, so any view type is accepted, but it must be present.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new PopupAudioNotesBinding((CardView) rootView, btnClose, btnDelete, btnPlay,
          btnRecord, btnSave, tvNoteHeading, txtTime, view);
    }
    // getResourceName yields a name of the form package:id/entry, so the message shows which id
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
