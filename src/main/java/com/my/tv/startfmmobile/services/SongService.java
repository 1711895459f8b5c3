/*
 * Runs audio playback as a foreground service: onStartCommand reads a song id (or the live
 * marker), requests audio focus, and asks a remote endpoint for a playback URL that playUrl hands
 * to the one MediaPlayer created in onCreate. Once the player is prepared, two Handler loops run
 * beside it: one broadcasts position and duration every second, the other posts an online-tracking
 * form every 30 seconds while the player is playing. Play, pause, stop and seek arrive through
 * notification buttons, the static playPauseHandler, audio-focus changes and a seek broadcast, and
 * state changes go back out as action broadcasts. On shutdown, live playback releases the player
 * in onDestroy, while on-demand playback first fetches geo settings and then reports a completion
 * rate, and only that report's onComplete releases the player.
 */
package com.my.tv.startfmmobile.services;

import ae.admedia.qurankareem.R;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.UserModel;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.net.FetchTask;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the player's error listener, so playback failures reach onError below.
 */
public class SongService extends Service implements MediaPlayer.OnErrorListener {

    private final Handler uiHandler = new Handler();
    /**
     * Static so that other components can post a Message whose obj is an action string; it stays
     * null until onStartCommand gets audio focus and calls initPlayPauseHandler.
     */
    public static Handler playPauseHandler;
    /**
     * Fixed id, so every showNotification call replaces the same foreground notification instead
     * of adding one.
     */
    public static int notificationId = 1111;
    /**
     * Static and shown in the notification; onStartCommand falls back to the app name when it is
     * empty.
     */
    public static String currentSongTitle = "";
    /**
     * Drives the one-second progress loop in progressRunnable.
     */
    private Handler progressHandler = new Handler();
    /**
     * Drives the 30-second online-tracking loop in trackingRunnable.
     */
    private Handler trackingHandler = new Handler();
    /**
     * Set from the "song_id" extra in onStartCommand and read by the tracking and completion forms
     * as the video id.
     */
    String songId = "";
    /**
     * Random id created each time onStartCommand gets audio focus, sent with every tracking form.
     */
    private String sessionId = "";
    /**
     * Filled by the geo response and sent with the completion report; both stay empty if the geo
     * reply lacks them.
     */
    private String countryName = "";
    private String ipAddress = "";
    /**
     * Set only in onDestroy; completionCallback.onComplete releases the player only when this is
     * true.
     */
    private boolean destroyed = false;
    /**
     * Holds whichever fetch ran last, the playback-URL request or the settings request, so a new
     * one can cancel the old one.
     */
    private AsyncTask<Void, Void, Integer> playbackTask;
    private int bufferedPercent;
    private String countryCode;
    /**
     * Static; true when the song id is "play_live". It picks the playback endpoint, blanks the
     * tracking video id and chooses the shutdown path.
     */
    public static boolean isLivePlayback = false;
    /**
     * Points at this service once onCreate runs; it is the Context for fetch tasks, strings and
     * PendingIntents.
     */
    private SongService serviceContext;
    /**
     * Last position and duration in milliseconds sent by broadcastProgress.
     */
    int currentPosition, mediaDuration;
    AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    MediaButtonReceiver controlReceiver;
    /**
     * Created once in onCreate and reused for every progress broadcast; the extras are overwritten
     * each second.
     */
    private Intent progressIntent;

    /**
     * Replaces the static handler on each call; it is built on the thread that calls it, which is
     * the main thread in onStartCommand.
     */
    private void initPlayPauseHandler() {
        playPauseHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                DebugLog.log("BBBBBB", "PLAY_PAUSE_HANDLER");
                // The action string decides the step: the play action starts the player, the pause
                // action pauses it, and any other string leaves the player as it is.
                String action = (String) msg.obj;
                // Returning false here skips the notification refresh; without a player there is
                // nothing to show.
                if (mediaPlayer == null)
                    return false;

                if (action.equalsIgnoreCase("ae.admedia.qurankareem.ic_notification_play")) {
                    // PlaybackState.paused is set before showNotification runs, because the
                    // notification reads it to decide which of play or pause to show.
                    PlaybackState.paused = false;
                    mediaPlayer.start();
                } else if (action.equalsIgnoreCase("ae.admedia.qurankareem.ic_notification_pause")) {
                    PlaybackState.paused = true;
                    mediaPlayer.pause();
                }
                // Runs for every message with a player, so even an unknown action redraws the
                // notification.
                showNotification();
                // Returning false tells Handler the message was not fully handled.
                return false;
            }
        });
    }

    // stores the IP address and the country code and name
    private FetchTask.FetchListener geoCallback = new FetchTask.FetchListener() {
        @Override
        public void onLoadingStarted() {
            DebugLog.log("encode123_geo_location123_", "onPreExecute");
        }

        @Override
        public void onResponse(String result) {
            DebugLog.log("encode123_sssss", String.valueOf(result));

            // The reply is read as geo.ip, geo.country.code and geo.country.name; each missing key
            // leaves the old value, and a malformed reply is logged and leaves all three
            // unchanged.
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("geo")) {
                    JSONObject jGeoData = jsonObject.getJSONObject("geo");
                    if (jGeoData.has("ip")) {
                        ipAddress = jGeoData.getString("ip");
                    }
                    if (jGeoData.has("country")) {
                        JSONObject country_object = jGeoData.getJSONObject("country");
                        if (country_object.has("code")) {
                            countryCode = country_object.getString("code");
                        }
                        if (country_object.has("name")) {
                            countryName = country_object.getString("name");
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onComplete() {
            DebugLog.log("encode123_geo_location123_", "onSuccess");
            // Chains the completion report for on-demand playback, so that report carries the IP
            // and country just parsed; live playback sends none.
            if (!isLivePlayback) {
                reportCompletionRate(); // report completion rate using Current Time and Total Duration of the Media
            }

        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };

    /**
     * Called only from onDestroy on the on-demand path; it is the first step of the chain
     * settings, then completion report, then player release.
     */
    private void fetchSettings() {

        String GEO_LOCATION_URL = "https://stats.service.example/analytics/index.php/plus/settings?key=" + AppConstants.urlKey + "&user_id=" + AppConstants.urlUserId;

        DebugLog.log("encode123_geo_url", String.valueOf(GEO_LOCATION_URL));

        // Shares playbackTask with fetchPlaybackUrl, so a playback-URL request still running is
        // cancelled and cannot start the player during shutdown.
        if (playbackTask != null && playbackTask.getStatus() == AsyncTask.Status.RUNNING)
            playbackTask.cancel(true);

        playbackTask = new FetchTask(serviceContext, 11011, GEO_LOCATION_URL, null, geoCallback).execute();
    }


    private FetchTask.FetchListener playbackCallback = new FetchTask.FetchListener() {
        // Shared between onResponse, which stores the URL, and onComplete, which plays it.
        String playbackUrl;

        @Override
        public void onLoadingStarted() {
            broadcastAction("ae.admedia.qurankareem.ic_notification_loading");
            // A reply without a URL must not replay the previous one.
            playbackUrl = null;
            // Stops progress broadcasts and resets the player while the new URL loads, so the old
            // track's position is not sent meanwhile.
            progressHandler.removeCallbacks(progressRunnable);
            if (mediaPlayer != null)
                mediaPlayer.reset();
        }

        @Override
        public void onResponse(String response) {

            try {
                JSONObject jsonObject = new JSONObject(response);
                // "playback_url" is checked first; "playbackURL" is used only when that key is
                // absent, and a reply with neither leaves the URL null.
                if (jsonObject.has("playback_url")) {
                    playbackUrl = jsonObject.getString("playback_url");

                } else if (jsonObject.has("playbackURL")) {
                    playbackUrl = jsonObject.getString("playbackURL");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String error) {
            DebugLog.log("playback123_onSuccess", "onError");
            broadcastAction("ae.admedia.qurankareem.ic_notification_error");
        }

        @Override
        public void onComplete() {
            DebugLog.log("playback123_onSuccess", "onSuccess");
            // A null URL means the reply had none or was not valid JSON, so listeners get the
            // error action instead of playback.
            if (playbackUrl != null) {
                if (!playbackUrl.contains("https") && playbackUrl.contains("http")) {
                    playbackUrl = playbackUrl.replace("http", "https");
                }
                playUrl(playbackUrl);
            } else
                broadcastAction("ae.admedia.qurankareem.ic_notification_error");
        }

        @Override
        public RequestBody getRequestBody() {
            return null;
        }
    };


    /**
     * Starts asynchronous preparation of the given address; playback, the progress loop and
     * tracking begin only in the prepared callback.
     */
    @SuppressLint("NewApi")
    private void playUrl(String songPath) {

        try {
            // Reset puts the player back in the idle state, which setDataSource requires when the
            // player has played before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(songPath);
            mediaPlayer.prepareAsync();

            DebugLog.log("PREPARED_songPath", String.valueOf(songPath));

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) { // play MediaFile after prepared
                    DebugLog.log("PREPARED", "prepared");
                    // Starts sound as soon as preparation ends, then marks the state as playing
                    // and tells receivers with the prepared and play actions.
                    mediaPlayer.start();

                    PlaybackState.paused = false; //variable to hold state of playback
                    broadcastAction("ae.admedia.qurankareem.ic_notification_prepared");
                    broadcastAction("ae.admedia.qurankareem.ic_notification_play");

                    // Both loops start only here, so no progress or tracking is sent for a stream
                    // that never prepared.
                    progressHandler.post(progressRunnable);
                    scheduleTracking();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.log("media", String.valueOf(e));
        }

        // Keeps only the latest buffering percentage reported by the player.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                bufferedPercent = percent;
            }
        });
    }


    /**
     * Rebuilds the whole custom notification from PlaybackState.paused and currentSongTitle, then
     * promotes the service to the foreground with it.
     */
    @SuppressLint("NewApi")
    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The status line always reads "Playing...", whatever the play state.
        RemoteViews views = new RemoteViews(serviceContext.getPackageName(), R.layout.custom_notification);
        views.setTextViewText(R.id.textSongName, currentSongTitle);
        views.setTextViewText(R.id.text_status, "Playing...");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceContext);
        // Uses the app name as channel id; the same string names the channel created below for
        // newer Android versions.
        builder.setChannelId(serviceContext.getString(R.string.app_name));
        builder.setContent(views);
        builder.setSmallIcon(R.drawable.ic_icon_notification);
        builder.setWhen(System.currentTimeMillis());
        builder.setVibrate((long[]) null);
        Notification notification = builder.build();

        //attach the button intents
        attachNotificationIntents(views);

        notification.contentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_play_controller_svg);
        notification.contentView.setImageViewResource(R.id.btnPause, R.drawable.ic_pause_controller_svg);
        notification.contentView.setImageViewResource(R.id.btnStop, R.drawable.ic_stop_svg);

        // Only one of play and pause is visible: a paused state shows play, a playing state shows
        // pause.
        if (PlaybackState.paused) {
            notification.contentView.setViewVisibility(R.id.btnPause, View.INVISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
        } else {
            notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.INVISIBLE);
        }

        notification.contentView = views;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a notification needs an existing channel; this one has minimum
            // importance and no vibration, and creating it again with the same id is harmless.
            NotificationChannel channel = new NotificationChannel(serviceContext.getString(R.string.app_name), serviceContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            channel.setVibrationPattern(null);
            channel.enableVibration(false);
            builder.setChannelId(serviceContext.getString(R.string.app_name));
            notificationManager.createNotificationChannel(channel);
        }
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // Also counts as the foreground promotion needed after a foreground start, and reuses
        // notificationId to replace the earlier notification.
        startForeground(notificationId, notification);
    }

    /**
     * Sends an implicit broadcast carrying only the action; the service's own controlReceiver
     * listens for several of these actions.
     */
    private void broadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        // Covers the state actions this service broadcasts itself (loading, prepared, error, play,
        // pause) and the home and delete actions sent by the notification buttons.
        filter.addAction("ae.admedia.qurankareem.ic_notification_loading");
        filter.addAction("ae.admedia.qurankareem.ic_notification_prepared");
        filter.addAction("ae.admedia.qurankareem.ic_notification_error");
        filter.addAction("ae.admedia.qurankareem.home");
        filter.addAction("ae.admedia.qurankareem.ic_notification_play");
        filter.addAction("ae.admedia.qurankareem.ic_notification_pause");
        filter.addAction("ae.admedia.qurankareem.delete");

        registerReceiver(controlReceiver, filter);
        // The seek action differs from the progress action set in onCreate, so the service does
        // not receive its own progress broadcasts.
        registerReceiver(seekReceiver, new IntentFilter("ae.admedia.qurankareem.broadcastseekbar_activity"));
    }

    /**
     * Moves playback to the position sent in a seek broadcast.
     */
    private BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("ae.admedia.qurankareem.broadcastseekbar_activity")) {
                // The position is in milliseconds; a broadcast without the extra seeks to 0, the
                // start of the track.
                int seekPos = intent.getIntExtra("seek_position", 0);
                DebugLog.log("seek_receiver123_onReceive", String.valueOf(seekPos));
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(seekPos);
            }
        }
    };

    /**
     * Repeats every second while a player exists; broadcastProgress itself sends nothing while the
     * player is paused or still loading.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                broadcastProgress();
                // Reposts itself, so removeCallbacks on progressHandler is the only way to stop
                // the loop.
                progressHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Builds the online-tracking form: onLoadingStarted captures the values and getRequestBody
     * turns them into multipart fields.
     */
    private FetchTask.FetchListener trackingCallback = new FetchTask.FetchListener() {
        String encodedUserId = "";
        String encodedChannelId = "";
        String videoId = "";

        @Override
        public void onLoadingStarted() {

            // The user id and channel id are sent Base64-encoded, unlike the plain values in the
            // completion report.
            encodedUserId = AppUtils.base64Encode(AppConstants.urlUserId);
            encodedChannelId = AppUtils.base64Encode(serviceContext.getString(R.string.url_channel_id));
            videoId = songId;

            // Live playback has no single track, so the video id is sent empty.
            if (isLivePlayback)
                videoId = "";

            DebugLog.log("encode123_encoded_user_id", String.valueOf(encodedUserId));
            DebugLog.log("encode123_session_id", String.valueOf(sessionId));
            DebugLog.log("encode123_encoded_channel_id", String.valueOf(encodedChannelId));
            DebugLog.log("encode123_video_id", String.valueOf(videoId));
            DebugLog.log("encode123_URL_USER_ID", String.valueOf(AppConstants.urlUserId));
            DebugLog.log("encode123_getChannel_id", String.valueOf(encodedChannelId));

        }

        @Override
        public void onResponse(String result) {

            DebugLog.log("encode123_sssss", String.valueOf(result));
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String error) {
            DebugLog.log("encode123_error", String.valueOf(error));
        }

        @Override
        public void onComplete() {

        }

        @Override
        public RequestBody getRequestBody() {
            // Fields userid, videoid, channelid and sessionid carry the values captured in
            // onLoadingStarted; browserOS, domain and device are fixed.
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            formBuilder.setType(MultipartBody.FORM);
            formBuilder.addFormDataPart("userid", encodedUserId);
            formBuilder.addFormDataPart("browserOS", "Android");
            formBuilder.addFormDataPart("videoid", videoId);
            formBuilder.addFormDataPart("channelid", encodedChannelId);
            formBuilder.addFormDataPart("sessionid", sessionId);
            formBuilder.addFormDataPart("domain", "");
            formBuilder.addFormDataPart("device", "3");
            return formBuilder.build();
        }
    };

    /**
     * Posts a tracking form only while the player is actually playing, so paused or loading time
     * is not counted.
     */
    private Runnable trackingRunnable = new Runnable() {
        @Override
        public void run() {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                String TRACKING_URL = "https://stats.service.example/analytics/index.php/crosssitestats/UpdateOnline";
                DebugLog.log("encode123_url123_tracking", String.valueOf(TRACKING_URL));
                new FetchTask(serviceContext, 11111, TRACKING_URL, null, trackingCallback).execute();
            }
            // Reposts every 30 seconds even when nothing was sent, so tracking resumes after a
            // pause without a new schedule.
            trackingHandler.postDelayed(this, 30000);
        }
    };

    // report completion rate using Current Time and Total Duration of the Media
    private FetchTask.FetchListener completionCallback = new FetchTask.FetchListener() {

        // These fields are captured in onLoadingStarted and sent by getRequestBody; the report is
        // sent from geoCallback's onComplete, after onDestroy has paused the player.
        String duration = "0";
        String paused = "0";
        String videoId = "";
        String isCompleted = "no";
        String channelId = "";
        String currentTime = "";
        String channelUserId = "";

        @Override
        public void onLoadingStarted() {

            if (mediaPlayer != null) {
                // Both values are whole seconds; integer division drops the remainder, for example
                // 197500 ms becomes 197.
                long durationSeconds = mediaPlayer.getDuration() / 1000;
                long positionSeconds = mediaPlayer.getCurrentPosition() / 1000;

                duration = String.valueOf(durationSeconds);
                paused = String.valueOf(positionSeconds);

                DebugLog.log("encode123_total_current", String.valueOf(durationSeconds + "__" + positionSeconds));

                // Within 5 seconds of the end counts as complete: duration 200 s and position 197
                // s give 3, so is_completed is "yes" and the sent position becomes 200.
                if (durationSeconds - positionSeconds < 5) {
                    DebugLog.log("encode123_ifffff", "ifffff");
                    isCompleted = "yes";
                    paused = duration;
                }

                //userModel
                UserModel userModel = MyApplication.getInstance().getSettings().getUserInfo();
                // Cleared first so a missing user model sends an empty channel user id instead of
                // an older one.
                channelUserId = "";
                if (userModel != null) {
                    channelUserId = userModel.getUserId();
                }

                videoId = songId;
                channelId = serviceContext.getString(R.string.url_channel_id);
                // Timestamp of the report in the device's clock, formatted as year-month-day
                // hours:minutes:seconds.
                currentTime = DebugLog.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");


                DebugLog.log("encode123_total_duration", String.valueOf(duration));
                DebugLog.log("encode123_current_duration", String.valueOf(paused));
                DebugLog.log("encode123_userid", String.valueOf(AppConstants.urlUserId));
                DebugLog.log("encode123_video_id", String.valueOf(videoId));
                DebugLog.log("encode123_current_duration", String.valueOf(paused));
                DebugLog.log("encode123_is_completed", String.valueOf(isCompleted));
                DebugLog.log("encode123_channel_user_id", String.valueOf(channelUserId));
                DebugLog.log("encode123_channel_id", String.valueOf(channelId));
                DebugLog.log("encode123_country_name", String.valueOf(countryName));
                DebugLog.log("encode123_ip_address", String.valueOf(ipAddress));
                DebugLog.log("encode123_current_time", String.valueOf(currentTime));

            }
        }

        @Override
        public void onResponse(String result) {
            DebugLog.log("encode123_sssssss", String.valueOf(result));
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onComplete() {

            // The last step of on-demand shutdown: the player is released here, not in onDestroy,
            // so the report above can still read its position and duration.
            if (mediaPlayer != null && destroyed) {
                mediaPlayer.release();
                progressHandler.removeCallbacks(progressRunnable);
                mediaPlayer = null;
                trackingHandler.removeCallbacks(trackingRunnable);
            }

        }

        @Override
        public RequestBody getRequestBody() {
            // The position is sent under "paused", and "ip" and "country" come from the geo reply
            // parsed just before this report.
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            formBuilder.setType(MultipartBody.FORM);
            formBuilder.addFormDataPart("duration", duration);
            formBuilder.addFormDataPart("paused", paused);
            formBuilder.addFormDataPart("user_id", AppConstants.urlUserId);
            formBuilder.addFormDataPart("parent_url", "");
            formBuilder.addFormDataPart("videoid", videoId);
            formBuilder.addFormDataPart("time", currentTime);
            formBuilder.addFormDataPart("is_completed", String.valueOf(isCompleted));
            formBuilder.addFormDataPart("channel_userid", channelUserId);
            formBuilder.addFormDataPart("channelid", channelId);
            formBuilder.addFormDataPart("platform", "Android");
            formBuilder.addFormDataPart("country", countryName);
            formBuilder.addFormDataPart("ip", ipAddress);

            return formBuilder.build();
        }
    };



    // report completion rate using Current Time and Total Duration of the Media
    private void reportCompletionRate() { // reporting current and total duration when stopped
        // Both the key and the user id go in the query string, alongside scope and action
        // parameters.
        String url = "https://stats.service.example/analytics/index.php/nand/?scope=player&action=completionrate&key=" + AppConstants.urlKey + "&user_id=" + AppConstants.urlUserId;
        DebugLog.log("encode123_url123_paused", String.valueOf(url));
        new FetchTask(serviceContext, 11111, url, null, completionCallback).execute();
    }


    /**
     * Sends the position in milliseconds under the "buffered" extra and the length under "total";
     * nothing is sent unless the player is playing.
     */
    private void broadcastProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaDuration = mediaPlayer.getDuration();

            DebugLog.log("progress_mediaPos", String.valueOf(currentPosition));
            DebugLog.log("progress_mediaMax", String.valueOf(mediaDuration));
            progressIntent.putExtra("buffered", currentPosition);
            progressIntent.putExtra("total", mediaDuration);
            sendBroadcast(progressIntent);
        }
    }

    // restarts the 30 second online tracking loop
    private void scheduleTracking() {
        // Removing first keeps one tracking loop when a new track prepares; the first report comes
        // 30 seconds after playback starts.
        trackingHandler.removeCallbacks(trackingRunnable);
        trackingHandler.postDelayed(trackingRunnable, 30000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound: returning null refuses binding.
        return null;
    }

    /**
     * Creates the one player and the receivers for the service's whole life; onStartCommand may
     * run many times against them.
     */
    @Override
    public void onCreate() {
        DebugLog.log("service1111_onCreate", "onCreate");
        serviceContext = this;
        // The only player instance; each track reuses it through reset in playUrl.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        // Outgoing progress broadcasts use this action; seeks come in on a different action.
        progressIntent = new Intent("ae.admedia.qurankareem.broadcastseekbar");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        controlReceiver = new MediaButtonReceiver();

        // Receivers are registered here and unregistered in onDestroy only when the player still
        // exists at that point.
        registerReceivers();

        // Does nothing when a track ends, so the player stays on its last frame and no next track
        // is fetched.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // media player on CompletionListener
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DebugLog.log("service1111_onDestroy123_", "serviceDestroy");

        // Read later by completionCallback.onComplete, which then releases the player.
        destroyed = true;
        if (mediaPlayer != null) {

            // Pausing first stops the sound at once, even though on the on-demand path the player
            // is released only later. A player still loading (or in error) is not playing and
            // would throw on pause().
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();

            if (isLivePlayback) {
                // A playback-URL reply still on its way would otherwise reach playUrl() on the
                // released player.
                if (playbackTask != null && playbackTask.getStatus() == AsyncTask.Status.RUNNING)
                    playbackTask.cancel(true);
                mediaPlayer.release();
                progressHandler.removeCallbacks(progressRunnable);
                mediaPlayer = null;
                trackingHandler.removeCallbacks(trackingRunnable);

            } else {
                // For on-demand playback the player stays allocated; the settings fetch leads to
                // the completion report, whose onComplete releases it.
                fetchSettings();
            }

            // Undoes the registration from onStartCommand, so media keys no longer reach this
            // service's receiver.
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, MediaButtonReceiver.class));
            // unregisterReceiver throws when the receiver is not registered; each call is wrapped
            // so a failure on one still lets the other run.
            try {
                DebugLog.log("service1111_try", "try");
                unregisterReceiver(controlReceiver);
            } catch (Exception e) {
                DebugLog.log("service1111_eee", String.valueOf(e));
            }
            try {
                DebugLog.log("service1111_try", "try1111");
                unregisterReceiver(seekReceiver);
            } catch (Exception e) {
                DebugLog.log("service1111_eee1111", String.valueOf(e));
            }
        }
        super.onDestroy();
    }

    /**
     * Shows a long toast naming the error type with the extra code appended; other error types
     * show nothing.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(getApplicationContext(), "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK" + extra, Toast.LENGTH_LONG).show();
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(getApplicationContext(), "MEDIA_ERROR_SERVER_DIED" + extra, Toast.LENGTH_LONG).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(getApplicationContext(), "MEDIA_ERROR_UNKNOWN" + extra, Toast.LENGTH_LONG).show();
                break;
        }
        // Returning false means the error was not handled, and the player then calls its
        // completion listener, which here does nothing.
        return false;
    }


    /**
     * Wires the play, pause, stop and whole-notification taps to broadcasts with the matching
     * actions.
     */
    public void attachNotificationIntents(RemoteViews customView) {

        Intent previousIntent = new Intent("ae.admedia.qurankareem.previous");

        Intent deleteIntent = new Intent("ae.admedia.qurankareem.delete");

        Intent pauseIntent = new Intent("ae.admedia.qurankareem.ic_notification_pause");

        Intent nextIntent = new Intent("ae.admedia.qurankareem.next");

        Intent playIntent = new Intent("ae.admedia.qurankareem.ic_notification_play");

        Intent homeIntent = new Intent("ae.admedia.qurankareem.home");

        // All use request code 0, but the Intent actions differ, so each button gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT keeps an existing one and updates its extras.
        customView.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getBroadcast(serviceContext, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        customView.setOnClickPendingIntent(R.id.btnPause, PendingIntent.getBroadcast(serviceContext, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        customView.setOnClickPendingIntent(R.id.btnStop, PendingIntent.getBroadcast(serviceContext, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        customView.setOnClickPendingIntent(R.id.parent, PendingIntent.getBroadcast(serviceContext, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Picks the endpoint by mode and starts the fetch; playbackCallback then plays the URL it
     * returns.
     */
    public void fetchPlaybackUrl(String songId) {

        String PLAYBACK_URL;
        // Live mode asks for channel details with need_playback=yes and the configured channel id;
        // on-demand asks for the song's playback URL by id.
        if (isLivePlayback)
            PLAYBACK_URL = "https://stats.service.example/analytics/index.php/plus/getchanneldetails?key=" + AppConstants.urlKey + "&user_id=" + AppConstants.urlUserId + "&need_playback=yes&channel_id=" + AppConstants.urlChannelId;
        else
            PLAYBACK_URL = "https://stats.service.example/analytics/index.php/nand?key=" + AppConstants.urlKey + "&user_id=" + AppConstants.urlUserId + "&scope=audio&action=get_playback_url&id=" + songId;

        DebugLog.log("playback123_url", PLAYBACK_URL);

        // An earlier request still running is cancelled, so its reply neither plays an old song
        // nor reaches playUrl() once onDestroy has released the player.
        if (playbackTask != null && playbackTask.getStatus() == AsyncTask.Status.RUNNING)
            playbackTask.cancel(true);
        // The returned task is kept so a later fetch or onDestroy can cancel it.
        playbackTask = new FetchTask(serviceContext, 11011, PLAYBACK_URL, null, playbackCallback).execute();
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            DebugLog.log("BBBBB_old", String.valueOf(songId));
            // A null intent throws here; the catch below swallows it, and START_NOT_STICKY means
            // the system does not restart the service with such an intent.
            songId = intent.getStringExtra("song_id");
            // Only the exact id "play_live" selects live mode; a missing id selects on-demand.
            if (songId != null && songId.equals("play_live")) {
                isLivePlayback = true;
            } else {
                isLivePlayback = false;
            }
            if (TextUtils.isEmpty(currentSongTitle))
                currentSongTitle = serviceContext.getString(R.string.app_name);
            
            DebugLog.log("BBBBB_new", String.valueOf(songId));
            DebugLog.log("playback123_onSuccess", String.valueOf(songId));
            // Playback, the media-key hookup, the foreground notification and a new session id all
            // happen only if focus is granted; otherwise the command does nothing more here.
            if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                fetchPlaybackUrl(songId); // fetch audio URL
                initPlayPauseHandler();
                // Headset and remote media keys now reach MediaButtonReceiver.
                audioManager.registerMediaButtonEventReceiver(new ComponentName(this, MediaButtonReceiver.class));
                showNotification();
                // Tracking starts only after preparation, 30 seconds later at the earliest, so
                // sessionId is set before any tracking form reads it.
                sessionId = AppUtils.randomAlphanumeric();
            }
            // Sends the audio event whether or not focus was granted.
            Adjust.trackEvent(new AdjustEvent(serviceContext.getString(R.string.adjust_audio_token)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return START_NOT_STICKY;
    }

    /**
     * Pauses on any loss of focus and restarts on gain, broadcasting the matching action first so
     * listeners update before the player changes.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            DebugLog.log("onFocusChange123_", String.valueOf(focusChange));
            switch (focusChange) {

                //incoming calls etc
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Transient, duckable and permanent losses all pause, even though ducking alone
                // would allow quieter playback.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    try {
                        if (mediaPlayer == null) return;
                        broadcastAction("ae.admedia.qurankareem.ic_notification_pause");
                        mediaPlayer.pause();
                    } catch (Exception ex) {
                        return;
                    }
                    break;
                // Starts playback on any gain, even if the user had paused before focus was lost.
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    //calls ended etc
                    try {
                        if (mediaPlayer == null) return;
                        broadcastAction("ae.admedia.qurankareem.ic_notification_play");
                        mediaPlayer.start();
                    } catch (Exception ex) {
                        return;
                    }
                    break;
                // Other focus codes return here and skip the notification refresh below.
                default:
                    return;
            }

            // Errors while redrawing the notification are ignored, so a focus change never throws
            // out of this callback.
            try {
                showNotification();
            } catch (Exception e) {
            }
        }
    };


    /**
     * Runs when the app's task is removed from recents; stopping the service leads to onDestroy
     * and its shutdown path.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        DebugLog.log("service1111_onDestroy123_", "onTaskRemoved");
        stopSelf();
    }

}
