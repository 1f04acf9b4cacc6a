package com.telbeza.lonestar.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telbeza.lonestar.repository.models.Item;

import receivers.RestoreReceiver;

import util.ItemStore;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Fetches the backup of interactive forms of the user of the "user_id" extra, puts its favourites
 * and notes back into ItemStore, and broadcasts "is_restore_success" to RestoreReceiver. With no
 * backup on the server, or a failed request, nothing changes and the result is false.
 */
public class RestoreService extends IntentService {

    /**
     * The server's answer: {"Backup": {"Favourites": [items], "Notes": [items]}}.
     */
    static final class Answer {
        /**
         * The field names match the JSON keys exactly, because Gson maps fields by name.
         */
        Backup Backup;
    }

    static final class Backup {
        Item[] Favourites;
        Item[] Notes;
    }

    public RestoreService() {
        super("RestoreService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean isRestoreSuccess = false;
        try {
            String answer = CheckBackupService.post(this, "https://api.service.example/api/restorebackup/", intent.getStringExtra("user_id"));
            // A null body, or an answer without a "Backup" key, counts as no backup. Malformed
            // JSON throws JsonParseException, which is caught below.
            Backup backup = answer == null ? null : new Gson().fromJson(answer, Answer.class).Backup;
            if (backup != null) {
                restore(backup);
                // Success is set only after restore returns without throwing.
                isRestoreSuccess = true;
            }
        } catch (IOException | JSONException | JsonParseException e) {
            Log.w("RestoreService", "Restore failed", e);
        }
        Intent result = new Intent(RestoreReceiver.ACTION);
        result.setPackage(getPackageName());
        result.putExtra("is_restore_success", isRestoreSuccess);
        sendBroadcast(result);
    }

    /**
     * A favourite already kept for the same topic is not added twice; a note replaces the note of
     * its topic.
     */
    private void restore(Backup backup) {
        if (backup.Favourites != null) {
            // Read once, so only favourites already kept before the restore are checked for
            // duplicates.
            ArrayList<Item> kept = ItemStore.getFavourites(this);
            for (Item favourite : backup.Favourites) {
                if (!contains(kept, favourite.TargetId)) {
                    ItemStore.addFavourite(this, favourite);
                }
            }
        }
        if (backup.Notes != null) {
            for (Item note : backup.Notes) {
                // No check here: replacing the note of the same topic rests on ItemStore.saveNote.
                ItemStore.saveNote(this, note);
            }
        }
    }

    /**
     * A null list holds nothing. Items with a null TargetId never match, and a null targetId
     * matches nothing.
     */
    private static boolean contains(ArrayList<Item> items, String targetId) {
        if (items != null) {
            for (Item item : items) {
                if (item.TargetId != null && item.TargetId.equals(targetId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
