/*
 * Turns Firebase Cloud Messaging data messages into notifications and hands new registration
 * tokens to TokenSender. onMessageReceived passes a non-empty data map to handleDataMessage. That
 * method copies payload values into fields, picks what to open from audio_id, show_id or
 * channel_id, and builds a MainActivity intent. showNotification wraps the intent in a
 * PendingIntent and posts it with the payload's title and body.
 */
package com.my.tv.startfmmobile.services;

import ae.admedia.qurankareem.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.push.token.TokenSender;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.config.DebugLog;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Overwritten by every handled message; showNotification reads title and body from here but
     * declares its own local channelId.
     */
    private String channelId, showId, seasonId, audioId, videoId, title, body;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        DebugLog.log("MyFirebaseMsgService_", "onMessageReceived");
        DebugLog.log("MyFirebaseMsgService_remoteMessage", String.valueOf(remoteMessage));
        DebugLog.log("MyFirebaseMsgService_getData", String.valueOf(remoteMessage.getData()));
        // A message with no data keys is only logged, and nothing is shown.
        if (remoteMessage.getData().size() > 0) {

            handleDataMessage(remoteMessage.getData());

        }


    }

    private void handleDataMessage(Map<String, String> data) {

        channelId = data.get("channel_id");
        String categoryId = data.get("category_id");
        showId = data.get("show_id");
        seasonId = data.get("season_id");
        videoId = data.get("video_id");
        audioId = data.get("audio_id");
        String newsId = data.get("news_id");
        title = data.get("title");
        body = data.get("body");

        String dataId = null;
        // dataType is 3 for every push, whichever branch runs.
        int reqFrag, dataType = 3, notificationType;

        // Audio wins over show, and show over channel; the literal text "null" counts as absent.
        // With audio_id "12" and show_id "7", media_id is "12", notification type 3 and req_frag
        // 3. With neither, media_id falls back to channel_id, which may itself be null.
        if (!TextUtils.isEmpty(audioId) && !audioId.equalsIgnoreCase("null")) {

            notificationType = 3;
            reqFrag = 3;
            dataId = audioId;

        } else if (!TextUtils.isEmpty(showId) && !showId.equalsIgnoreCase("null")) {

            notificationType = 1;
            reqFrag = 10;
            dataId = showId;

        } else {
            dataId = channelId;
            notificationType = 2;
            reqFrag = 3;
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("media_id", dataId);
        intent.putExtra("season_id", seasonId);
        intent.putExtra("req_frag", reqFrag);
        intent.putExtra("notification_type", notificationType);
        intent.putExtra("data_type", dataType);
        // Every push sets from_notification to true; CLEAR_TOP removes any activities above an
        // existing MainActivity.
        intent.putExtra("from_notification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        showNotification(intent);
    }

    /**
     * ONE_SHOT in the flags below lets this PendingIntent be sent only once.
     */
    private void showNotification(Intent intent) {
        // UPDATE_CURRENT: an untapped earlier push's intent would otherwise keep its old extras.
        // IMMUTABLE: Android 12 and later require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // The same resource channel id that LocalNotificationPublisher uses for prayer
        // notifications.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_icon_notification);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setAutoCancel(true);
        builder.setSound(defaultSoundUri);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 makes each new push replace the previous push notification if it is still
        // shown.
        notificationManager.notify(0 /* ID of notification */, builder.build());
    }

    /**
     * Called when FCM issues or rotates this device's token; the log notes only whether a token
     * arrived, and TokenSender.send receives the value itself.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        DebugLog.log("MyFirebaseMsgService__token", token != null ? "received" : "null");
        TokenSender.send(token, this);
    }
}
