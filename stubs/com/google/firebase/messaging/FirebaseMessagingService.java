// Stand-in for Firebase Cloud Messaging, which needs Google's servers: the service a push is
// handed to. A push arrives as an intent started at the service; its extras become the message's
// data, passed to onMessageReceived. Tests and other pushers may also call onMessageReceived
// with a RemoteMessage of their own.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /** Called for each push; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
            // Intent pushes never carry a notification part, so getNotification gives null.
            onMessageReceived(new RemoteMessage(data, null, null));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
