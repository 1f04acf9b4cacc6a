package com.telbeza.lonestar.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telbeza.Lonestar.willseye.R;

import receivers.BackupReceiver;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the backup server whether the user of the "user_id" extra has interactive forms (the
 * favourites and notes kept by ItemStore) backed up for this title, and broadcasts the answer to
 * BackupReceiver as "is_backup_available". A failed request counts as no backup.
 */
public class CheckBackupService extends IntentService {

    public CheckBackupService() {
        super("CheckBackupService");
    }

    /**
     * This runs on the IntentService worker thread, so the blocking network call in post is
     * allowed here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        boolean isBackupAvailable = false;
        try {
            String answer = post(this, "https://api.service.example/api/backupcheck/", intent.getStringExtra("user_id"));
            // A null body from an error status, or a missing field, both read as false.
            isBackupAvailable = answer != null && new JSONObject(answer).optBoolean("IsBackupAvailable");
        } catch (IOException | JSONException e) {
            Log.w("CheckBackupService", "Backup check failed", e);
        }
        // The broadcast is sent even after a failure, so the receiver always gets an answer.
        Intent result = new Intent(BackupReceiver.ACTION);
        // This limits delivery of the broadcast to this app's own package.
        result.setPackage(getPackageName());
        result.putExtra("is_backup_available", isBackupAvailable);
        sendBroadcast(result);
    }

    /**
     * Posts the user id and the title's product key as JSON and returns the answer's body, or null
     * when the server answers with an error status.
     */
    static String post(Context context, String url, String userId) throws IOException, JSONException {
        JSONObject params = new JSONObject();
        // A missing user_id extra means no UserID key is sent, since JSONObject.put with null
        // removes the key.
        params.put("UserID", userId);
        params.put("ProductKey", context.getResources().getString(R.string.product_key_name));
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(params.toString(), MediaType.get("application/json; charset=utf-8")))
                .build();
        // Try-with-resources closes the response, so the body has to be read inside this block.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        }
    }
}
