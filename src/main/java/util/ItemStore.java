/*
 * Each list is stored as one JSON string under its own key in a private SharedPreferences file.
 * Every change reads the whole list, edits it in memory and writes it all back with apply, which
 * saves asynchronously. Favourites, notes and audio notes share save and remove, which match
 * entries by TargetId. History matches on both target id and file path, and keeps the newest entry
 * first.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbeza.lonestar.models.HistoryItem;
import com.telbeza.lonestar.repository.models.Item;

import eula.TitleHost;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The user's favourites, text notes, audio notes and recently viewed topics, kept on the device
 * as JSON lists. The topic screen writes them; one entry per topic in each list.
 */
public class ItemStore {
    private static final String PREFS = "item_store";
    private static final String FAVOURITES = "favourites";
    private static final String NOTES = "notes";
    private static final String AUDIO_NOTES = "audio_notes";
    private static final String HISTORY = "history";
    /**
     * Gson needs these captured generic types to build lists of Item and HistoryItem rather than
     * lists of untyped maps.
     */
    private static final Type ITEMS = new TypeToken<ArrayList<Item>>() {}.getType();
    private static final Type HISTORY_ITEMS = new TypeToken<ArrayList<HistoryItem>>() {}.getType();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static <T> ArrayList<T> read(Context context, String key, Type type) {
        // A missing key parses from the "[]" default as an empty list; a stored "null" makes Gson
        // return null, which the next line turns into an empty list.
        ArrayList<T> list = new Gson().fromJson(prefs(context).getString(key, "[]"), type);
        return list != null ? list : new ArrayList<T>();
    }

    private static void write(Context context, String key, Object list) {
        prefs(context).edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * Null-aware equality, so two entries without a target id count as the same topic.
     */
    private static boolean sameTopic(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Puts item in place of the entry of the same topic, or appends it.
     */
    private static void save(Context context, String key, Item item) {
        ArrayList<Item> items = read(context, key, ITEMS);
        // Replaces only the first match and returns, so the entry keeps its place: saving topic T3
        // into [T1, T3, T5] leaves T3 second.
        for (int i = 0; i < items.size(); i++) {
            if (sameTopic(items.get(i).TargetId, item.TargetId)) {
                items.set(i, item);
                write(context, key, items);
                return;
            }
        }
        items.add(item);
        write(context, key, items);
    }

    private static void remove(Context context, String key, String targetId) {
        ArrayList<Item> items = read(context, key, ITEMS);
        Iterator<Item> it = items.iterator();
        // Removes every entry of the topic, not just the first, and writes the list back even when
        // nothing matched.
        while (it.hasNext()) {
            if (sameTopic(it.next().TargetId, targetId)) {
                it.remove();
            }
        }
        write(context, key, items);
    }

    public static ArrayList<Item> getFavourites(Context context) {
        return read(context, FAVOURITES, ITEMS);
    }

    /**
     * The notes are the user's, whichever screen (host) lists them.
     */
    public static ArrayList<Item> getNotes(Context context, TitleHost host) {
        return read(context, NOTES, ITEMS);
    }

    public static ArrayList<Item> getAudioNotes(Context context, TitleHost host) {
        return read(context, AUDIO_NOTES, ITEMS);
    }

    public static void addFavourite(Context context, Item item) {
        save(context, FAVOURITES, item);
    }

    public static void saveNote(Context context, Item item) {
        save(context, NOTES, item);
    }

    public static void saveAudioNote(Context context, Item item) {
        save(context, AUDIO_NOTES, item);
    }

    public static void removeNote(Context context, String targetId) {
        remove(context, NOTES, targetId);
    }

    public static void removeAudioNote(Context context, String targetId) {
        remove(context, AUDIO_NOTES, targetId);
    }

    /**
     * Puts the viewed topic first, dropping its earlier entry.
     */
    public static void addHistoryItem(Context context, HistoryItem item) {
        ArrayList<HistoryItem> items = read(context, HISTORY, HISTORY_ITEMS);
        Iterator<HistoryItem> it = items.iterator();
        while (it.hasNext()) {
            HistoryItem old = it.next();
            // A matching target id from a different file path stays as a separate entry.
            if (sameTopic(old.getTargetId(), item.getTargetId()) && sameTopic(old.getFilePath(), item.getFilePath())) {
                it.remove();
            }
        }
        // Inserting at index 0 keeps the newest first: viewing B with [A, B, C] stored gives [B,
        // A, C]. The list grows without a cap.
        items.add(0, item);
        write(context, HISTORY, items);
    }

    public static HistoryItem[] getHistoryItems(Context context) {
        ArrayList<HistoryItem> items = read(context, HISTORY, HISTORY_ITEMS);
        // Returns a new array, so changes to it are not stored.
        return items.toArray(new HistoryItem[0]);
    }
}
