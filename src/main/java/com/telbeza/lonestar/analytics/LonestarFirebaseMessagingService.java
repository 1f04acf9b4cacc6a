package com.telbeza.lonestar.analytics;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class LonestarFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = LonestarFirebaseMessagingService.class.getSimpleName();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    /**
     * Called with a refreshed registration token.
     */
    @Override
    public void onNewToken(String token) {
        // The token is written to the debug log in full before being passed on.
        Log.d(TAG, "Refreshed token: " + token);

        // The token is handed over on every refresh, so the receiver must accept the same token
        // more than once.
        sendTokenToServer(token);
    }

    /**
     * Currently does nothing with the token.
     *
     * @param  token The new token.
     */
    private void sendTokenToServer(String token) {
    }
}
