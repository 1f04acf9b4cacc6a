/*
 * Displays one downloaded topic page in a WebView, optionally jumping to an anchor, and adds it to
 * the history once per fresh creation. onCreate reads the arguments from newInstance into fields
 * that every later step uses. targetId links the topic to its favourite, text note and audio note
 * entries in ItemStore, and it names the audio files. A floating menu offers font zoom, an in-page
 * search bar, a text note dialog and an audio dialog. The audio dialog shares one recorder, player
 * and timer with the fragment, and these are released when the dialog closes or the view is
 * destroyed.
 */
package com.telbeza.lonestar.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.models.HistoryItem;
import com.telbeza.lonestar.repository.models.Item;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import app.binding.ElasticMenuBinding;
import app.binding.FragmentTopicBinding;
import app.binding.PopupAudioNotesBinding;
import eula.BaseFragment;
import eula.TitleHost;
import util.ItemStore;

/**
 * Shows one topic page at its anchor and records it in the history. The elastic menu changes the
 * font size, searches in the page and opens the topic's text note and audio note; the toolbar adds
 * the topic to the favourites. launchNotes and audioNotesDisplayed open the note or the audio note
 * at start, as the favourites/notes lists ask.
 */
public class TopicFragment extends BaseFragment {

    private static final String ARG_TOPIC_URL = "topic_url";
    private static final String ARG_TITLE = "topic_title";
    private static final String ARG_ANCHOR = "anchor";
    private static final String ARG_TARGET_ID = "target_id";
    private static final String ARG_LAUNCH_NOTES = "launch_notes";
    private static final String ARG_AUDIO_NOTES = "audio_notes_displayed";
    /**
     * Request code sent with the microphone permission request from the record button.
     */
    private static final int REQUEST_RECORD_AUDIO = 11;
    /**
     * Text zoom is a percentage of normal size; each font tap moves it by 10 points, kept within
     * 50..200.
     */
    private static final int TEXT_ZOOM_STEP = 10;
    private static final int TEXT_ZOOM_MIN = 50;
    private static final int TEXT_ZOOM_MAX = 200;

    private FragmentTopicBinding binding;
    private AutoCompleteTextView searchQuery;
    private String topicUrl;
    private String topicTitle;
    private String anchor;
    private String targetId;
    private boolean launchNotes;
    private boolean audioNotesDisplayed;
    /**
     * Last query sent to findAllAsync; repeating it moves to the next match instead of searching
     * again. It is reset to null when search is cleared or cancelled.
     */
    private String lastSearch;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * recorder and player are non-null only while recording or playing, so the buttons tell the
     * state by null checks.
     */
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * True once a recording has started in the open audio dialog and has not yet been saved or
     * deleted. While true, play and save use the working recording file instead of the saved one.
     */
    private boolean recorded;
    private long recordingStart;
    /**
     * Repeating one-second task that updates the dialog's elapsed time; removed in stopRecording.
     */
    private Runnable recordingTimer;

    /**
     * Stores every argument in a Bundle, so a fragment recreated by the system shows the same
     * topic.
     */
    public static TopicFragment newInstance(String topicUrl, String title, String anchor, String targetId, boolean launchNotes, boolean audioNotesDisplayed) {
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TOPIC_URL, topicUrl);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_ANCHOR, anchor);
        args.putString(ARG_TARGET_ID, targetId);
        args.putBoolean(ARG_LAUNCH_NOTES, launchNotes);
        args.putBoolean(ARG_AUDIO_NOTES, audioNotesDisplayed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        topicUrl = args.getString(ARG_TOPIC_URL);
        topicTitle = args.getString(ARG_TITLE);
        anchor = args.getString(ARG_ANCHOR);
        targetId = args.getString(ARG_TARGET_ID);
        launchNotes = args.getBoolean(ARG_LAUNCH_NOTES);
        audioNotesDisplayed = args.getBoolean(ARG_AUDIO_NOTES);
        // Only on first creation, so a restore after rotation does not add the same topic to the
        // history again.
        if (savedInstanceState == null) {
            recordHistory();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTopicBinding.inflate(inflater, container, false);
        // The search field lives inside the search bar's layout and is found by id from the root.
        searchQuery = binding.getRoot().findViewById(R.id.txt_search_query);

        setupToolbar();
        setupTopicView();
        setupElasticMenu();
        setupSearch();

        // The note and audio note open once, when the topic is first shown from their lists.
        if (savedInstanceState == null) {
            if (launchNotes) {
                // Posted so the dialog opens once the view is attached. If both flags are set,
                // only the text note opens.
                binding.getRoot().post(this::showTextNote);
            } else if (audioNotesDisplayed) {
                binding.getRoot().post(this::showAudioNote);
            }
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any recording or playback still running; the recording timer also refers to the
        // dialog's time view.
        stopRecording();
        stopPlaying();
        // Cleared so the fragment does not keep the old view tree after it is gone.
        binding = null;
    }

    private void setupToolbar() {
        binding.topicToolbar.toolbar.setTitle(topicTitle);
        // The favourite entry is added in code rather than from a menu resource, and it shows as
        // an action when the toolbar has room.
        MenuItem favourite = binding.topicToolbar.toolbar.getMenu().add("Add to Favourites");
        favourite.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        favourite.setOnMenuItemClickListener(item -> {
            // The stored favourite carries the targetId, anchor and title set by newItem.
            ItemStore.addFavourite(appContext(), newItem());
            Toast.makeText(getActivity(), "Added to Favourites", Toast.LENGTH_SHORT).show();
            return true;
        });
    }

    private void setupTopicView() {
        WebSettings settings = binding.topicView.getSettings();
        // Topics are files of the downloaded content.
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        // Links between topics open here rather than in a browser.
        binding.topicView.setWebViewClient(new WebViewClient());
        if (topicUrl != null) {
            String url = topicUrl;
            if (anchor != null && !anchor.isEmpty() && !url.contains("#")) {
                url = url + "#" + anchor;
            }
            binding.topicView.loadUrl(url);
        }
    }

    private void setupElasticMenu() {
        ElasticMenuBinding menu = binding.elasticMenu;
        menu.elasticMenuCardContainer.setVisibility(View.GONE);
        // The launcher toggles the menu card, and every option below hides the card again before
        // acting.
        menu.elasticMenuLauncher.setOnClickListener(view -> menu.elasticMenuCardContainer.setVisibility(
                menu.elasticMenuCardContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        menu.fontPlusMenuIcon.setOnClickListener(view -> changeTextZoom(TEXT_ZOOM_STEP));
        menu.fontMinusMenuIcon.setOnClickListener(view -> changeTextZoom(-TEXT_ZOOM_STEP));
        menu.searchMenuIcon.setOnClickListener(view -> {
            menu.elasticMenuCardContainer.setVisibility(View.GONE);
            binding.searchView.setVisibility(View.VISIBLE);
            searchQuery.requestFocus();
        });
        menu.notesMenuIcon.setOnClickListener(view -> {
            menu.elasticMenuCardContainer.setVisibility(View.GONE);
            showTextNote();
        });
        menu.voiceNotesMenuIcon.setOnClickListener(view -> {
            menu.elasticMenuCardContainer.setVisibility(View.GONE);
            showAudioNote();
        });
    }

    private void changeTextZoom(int step) {
        WebSettings settings = binding.topicView.getSettings();
        // Clamped to 50..200: at 195 a plus tap gives min(200, 205) = 200, and at 55 a minus tap
        // gives max(50, 45) = 50.
        int zoom = Math.max(TEXT_ZOOM_MIN, Math.min(TEXT_ZOOM_MAX, settings.getTextZoom() + step));
        settings.setTextZoom(zoom);
    }

    private void setupSearch() {
        binding.searchView.setVisibility(View.GONE);
        binding.btnSearch.setOnClickListener(view -> search());
        searchQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Both the search and done keyboard actions run the search; other actions get the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    search();
                    return true;
                }
                return false;
            }
        });
        binding.btnClearSearch.setOnClickListener(view -> {
            searchQuery.setText("");
            lastSearch = null;
            // clearMatches removes the highlights, and with lastSearch null the next search starts
            // fresh.
            binding.topicView.clearMatches();
        });
        binding.btnCancelSearch.setOnClickListener(view -> {
            lastSearch = null;
            binding.topicView.clearMatches();
            binding.searchView.setVisibility(View.GONE);
            // Cancel also hides the bar and the keyboard, unlike clear, which keeps the bar open
            // for a new query.
            hideKeyboard();
        });
    }

    /**
     * Highlights the query in the page; searching the same text again moves to the next match.
     */
    private void search() {
        String query = searchQuery.getText().toString().trim();
        // A blank or whitespace-only query is ignored and leaves the current matches in place.
        if (query.isEmpty()) {
            return;
        }
        if (query.equals(lastSearch)) {
            // findNext(true) moves forward through the matches found by the earlier findAllAsync.
            binding.topicView.findNext(true);
        } else {
            lastSearch = query;
            binding.topicView.findAllAsync(query);
        }
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchQuery.getWindowToken(), 0);
        }
    }

    /**
     * The topic's text note: an empty note removes it.
     */
    private void showTextNote() {
        // May run from a posted runnable after the fragment is detached, in which case no dialog
        // is shown.
        if (getActivity() == null) {
            return;
        }
        // Finds this topic's note by targetId among the notes for the hosting title; titleHost is
        // null when the activity is not a TitleHost.
        Item existing = findItem(ItemStore.getNotes(appContext(), titleHost()));
        final EditText input = new EditText(getActivity());
        input.setMinLines(4);
        // Prefills the field with the saved text, so saving edits the existing note.
        if (existing != null && existing.Text != null) {
            input.setText(existing.Text);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(topicTitle)
                .setView(input)
                .setPositiveButton("Save", (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    // Whitespace-only text counts as empty, so clearing the field and saving
                    // deletes the note for this targetId.
                    if (text.isEmpty()) {
                        ItemStore.removeNote(appContext(), targetId);
                    } else {
                        // Saved with the topic's key fields from newItem plus the trimmed text.
                        Item note = newItem();
                        note.Text = text;
                        ItemStore.saveNote(appContext(), note);
                    }
                })
                .setNegativeButton(R.string.label_cancel, null)
                .show();
    }

    /**
     * The topic's audio note: record, play back, save or delete it. A recording is kept only when
     * saved.
     */
    private void showAudioNote() {
        // Same detached-fragment guard as showTextNote.
        if (getActivity() == null) {
            return;
        }
        final PopupAudioNotesBinding audio = PopupAudioNotesBinding.inflate(getLayoutInflater(), null, false);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(audio.getRoot());
        audio.tvNoteHeading.setText(topicTitle);
        audio.txtTime.setText(formatTime(0));
        // Each opening starts with no unsaved recording, so play first uses the saved note.
        recorded = false;
        // There are two fixed files per topic: the saved note and a separate working file for a
        // new recording. Recording over a note leaves the saved file alone until save.
        final File savedFile = audioFile(false);
        final File recordingFile = audioFile(true);

        audio.btnRecord.setOnClickListener(view -> {
            // The record button toggles: a running recorder is stopped; otherwise the microphone
            // permission is checked before starting.
            if (recorder != null) {
                stopRecording();
            } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            } else {
                // Playback is stopped first so the player and the recorder never run together.
                stopPlaying();
                startRecording(recordingFile, audio.txtTime);
            }
        });
        audio.btnPlay.setOnClickListener(view -> {
            if (player != null) {
                stopPlaying();
                return;
            }
            stopRecording();
            // Plays the new recording made in this dialog if there is one, otherwise the saved
            // note. For example, after recording and before saving, play uses the ".recording"
            // file.
            File file = recorded ? recordingFile : savedFile;
            if (file.exists()) {
                startPlaying(file);
            } else {
                Toast.makeText(getActivity(), "No Audio Note recorded", Toast.LENGTH_SHORT).show();
            }
        });
        audio.btnSave.setOnClickListener(view -> {
            // Recording and playback are stopped first so the working file is complete and closed
            // before it is renamed.
            stopRecording();
            stopPlaying();
            if (recorded) {
                // The old saved file is deleted so the rename onto its name can succeed. If the
                // working file is missing, the entry is still stored with the saved path.
                if (recordingFile.exists()) {
                    savedFile.delete();
                    recordingFile.renameTo(savedFile);
                }
                Item note = newItem();
                note.FilePath = savedFile.getAbsolutePath();
                ItemStore.saveAudioNote(appContext(), note);
                recorded = false;
                Toast.makeText(getActivity(), "Audio Note saved", Toast.LENGTH_SHORT).show();
            }
            // Without a new recording, save just closes the dialog and leaves the saved note
            // unchanged.
            dialog.dismiss();
        });
        audio.btnDelete.setOnClickListener(view -> {
            stopRecording();
            stopPlaying();
            // Delete removes both files and the store entry but keeps the dialog open, with the
            // time reset to 00:00.
            recordingFile.delete();
            savedFile.delete();
            recorded = false;
            ItemStore.removeAudioNote(appContext(), targetId);
            audio.txtTime.setText(formatTime(0));
        });
        audio.btnClose.setOnClickListener(view -> dialog.dismiss());
        // Runs on every way out of the dialog. The working file is deleted here, so a recording
        // survives only through save's rename.
        dialog.setOnDismissListener(d -> {
            stopRecording();
            stopPlaying();
            recordingFile.delete();
        });
        dialog.show();
    }

    private void startRecording(File file, final TextView timeView) {
        // Creates the audio_notes folder if needed so the output file can be written there.
        file.getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            // Configured in the order MediaRecorder expects: source, format, encoder, output file,
            // then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            Toast.makeText(getActivity(), "Recording failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after a successful start, which marks the working file as the one to play and
        // save.
        recorded = true;
        recordingStart = System.currentTimeMillis();
        recordingTimer = new Runnable() {
            @Override
            public void run() {
                // Shows the elapsed time as mm:ss and reschedules itself every second. The first
                // run happens at once, so the label updates immediately.
                timeView.setText(formatTime(System.currentTimeMillis() - recordingStart));
                handler.postDelayed(this, 1000);
            }
        };
        recordingTimer.run();
    }

    private void stopRecording() {
        // The timer is removed first, so the label stops updating even if stopping the recorder
        // throws.
        if (recordingTimer != null) {
            handler.removeCallbacks(recordingTimer);
            recordingTimer = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopping right after the start leaves no usable recording.
                recorded = false;
            }
            // release runs whether or not stop succeeded, and clearing recorder lets the record
            // button start again.
            recorder.release();
            recorder = null;
        }
    }

    private void startPlaying(File file) {
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            // When playback ends the player is released, so the next tap on play starts again.
            player.setOnCompletionListener(mp -> stopPlaying());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // If the file cannot be opened or prepared, no player is left behind.
            stopPlaying();
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private static String formatTime(long millis) {
        // Shows whole minutes and seconds, each two digits: 75300 ms is 75 s, shown as "01:15".
        // Locale.US keeps ASCII digits.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The audio note of this topic, or the recording not yet saved, in the app's own files.
     */
    private File audioFile(boolean recording) {
        // targetId names the files; without it the URL string is used, or "null" when that is
        // missing too.
        String key = targetId != null ? targetId : String.valueOf(topicUrl);
        // Characters other than letters, digits, underscore, dot and hyphen become underscores.
        // For example, "ch 1/2" gives "ch_1_2.3gp", or "ch_1_2.recording.3gp" for the working
        // file.
        String name = key.replaceAll("[^A-Za-z0-9_.-]", "_") + (recording ? ".recording" : "") + ".3gp";
        return new File(new File(appContext().getFilesDir(), "audio_notes"), name);
    }

    private void recordHistory() {
        String filePath = topicUrl;
        // History keeps the page's path under the edition's content folder.
        if (filePath != null && filePath.contains("/content/")) {
            // Cuts at the first "/content/" and keeps its trailing slash, so
            // "x/content/book/t1.html" is stored as "/book/t1.html".
            filePath = filePath.substring(filePath.indexOf("/content/") + "/content".length());
        }
        ItemStore.addHistoryItem(appContext(), new HistoryItem(topicTitle, targetId, anchor, filePath));
    }

    private Item newItem() {
        Item item = new Item();
        item.TargetId = targetId;
        item.Anchor = anchor;
        item.Title = topicTitle;
        return item;
    }

    private Item findItem(ArrayList<Item> items) {
        // Returns the first item whose TargetId equals this topic's, or null for no list, no
        // targetId or no match.
        if (items != null && targetId != null) {
            for (Item item : items) {
                if (targetId.equals(item.TargetId)) {
                    return item;
                }
            }
        }
        return null;
    }

    private TitleHost titleHost() {
        // Null when the activity is not a TitleHost; that null is passed on to ItemStore.getNotes.
        return getActivity() instanceof TitleHost ? (TitleHost) getActivity() : null;
    }

    private Context appContext() {
        // The application context outlives the fragment and is used for ItemStore and the audio
        // files; requireContext throws if the fragment is detached.
        return requireContext().getApplicationContext();
    }
}
