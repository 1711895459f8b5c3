// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging). The
// SDK is not served by the package registries here and needs Google Play services to receive FCM
// messages. This keeps the platform's entry point: the service is started with an intent whose
// action is "com.google.firebase.MESSAGING_EVENT" (its extras become the RemoteMessage) or
// "com.google.firebase.messaging.NEW_TOKEN" (extra "token"; without it, the process's
// FirebaseInstanceId token), and hands that to onMessageReceived / onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String action = intent == null ? null : intent.getAction();
            if (ACTION_MESSAGING_EVENT.equals(action)) {
                Bundle extras = intent.getExtras();
                onMessageReceived(new RemoteMessage(extras));
            } else if (ACTION_NEW_TOKEN.equals(action)) {
                String token = intent.getStringExtra("token");
                onNewToken(token != null ? token : FirebaseInstanceId.getInstance().currentToken());
            }
        } finally {
            stopSelfResult(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
