/*
 * Shows a full-screen splash, then routes to MainActivity. onCreate first closes the whole task on
 * a device that isRooted flags, then subscribes to push topics. After that it either hands a
 * notification's extras to openFromNotification at once or waits three seconds before a plain
 * launch. The field activity holds this instance so the delayed Runnable and openFromNotification
 * can start activities from it. Both routing paths finish the splash after starting MainActivity,
 * so it does not stay in the back stack.
 */
package com.my.tv.startfmmobile.activities;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.config.DebugLog;

import java.io.File;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any use; the anonymous Runnable uses it as the Context for its
     * Intent.
     */
    private SplashActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        this.activity = this;

        DebugLog.log("isRooted123_", String.valueOf(isRooted(activity)));

        // finishAffinity closes this and any activities below it in the same task. The return
        // skips subscription and routing, so a rooted device is subscribed to no topics.
        if (SplashActivity.isRooted(activity)) {
            finishAffinity();
            return;
        }

        DebugLog.log("density123_", getDensityName(activity));

        // Runs on every non-rooted launch, including ones opened from a notification, before the
        // extras are read.
        subscribeToNotifications();

        Intent intent = getIntent();
        DebugLog.log("splash123_intent", String.valueOf(intent));

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            DebugLog.log("splash123_bundle", String.valueOf(bundle));

            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    DebugLog.log("splash123_bundle_key", key + " = \"" + bundle.get(key) + "\"");
                }

                // Only a non-null channel_id marks a notification launch; other extras, even
                // show_id or audio_id alone, fall through to the timed start.
                if (bundle.getString("channel_id") != null) {
                    openFromNotification(bundle);
                    return;
                }
            }
        }

        // Handler() binds to this thread's Looper, so after 3000 ms the Runnable runs on the main
        // thread. Its finish() removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(activity, MainActivity.class);

                startActivity(mainIntent);
                finish();
            }
        }, 3000L);
    }

    /**
     * Picks the target id and screen. audio_id wins over show_id, and both fall back to
     * channel_id; an empty value or the text "null" counts as absent. For example, audio_id "42"
     * with show_id "7" sends media_id "42", req_frag 3 and notification_type 3. show_id "7" alone
     * sends "7", 10 and 1, and neither sends channel_id with 3 and 2.
     */
    private void openFromNotification(Bundle bundle) {
        String channelId = bundle.getString("channel_id");
        bundle.getString("category_id");
        String showId = bundle.getString("show_id");
        String seasonId = bundle.getString("season_id");
        bundle.getString("video_id");
        String audioId = bundle.getString("audio_id");
        bundle.getString("news_id");

        int pageValue = 3;
        int notification_type = 2;

        if (!TextUtils.isEmpty(audioId) && !audioId.equalsIgnoreCase("null")) {
            pageValue = 3;
            notification_type = 3;
            channelId = audioId;

        } else if (!TextUtils.isEmpty(showId) && !showId.equalsIgnoreCase("null")) {
            pageValue = 10;
            notification_type = 1;
            channelId = showId;
        }

        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("media_id", channelId);
        mainIntent.putExtra("season_id", seasonId);
        mainIntent.putExtra("req_frag", pageValue);
        // data_type is always 3 here and from_notification always true, whichever branch chose the
        // id.
        mainIntent.putExtra("data_type", 3);
        mainIntent.putExtra("from_notification", true);
        mainIntent.putExtra("notification_type", notification_type);
        // With CLEAR_TOP, an existing MainActivity in the task receives this intent with the
        // activities above it closed, instead of a second copy being stacked.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mainIntent);

        this.finish();
    }

    /**
     * Tests thresholds from the highest down, so the first match wins. A factor of 2.625 fails 4.0
     * and 3.0 and returns "xhdpi", while anything under 1.0 returns "ldpi". The result is only
     * logged.
     */
    private static String getDensityName(Context context) {
        DebugLog.log("density123_", "getDensityName");

        double density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    /**
     * True when the build tags contain "test-keys" or either of two su-related files exists. The
     * checks run in that order and stop at the first hit, and the context argument is not read.
     */
    public static boolean isRooted(Context context) {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        File file = new File("/system/app/Superuser.apk");
        if (file.exists()) {
            return true;
        }
        return new File("/system/xbin/su").exists();
    }

    private void subscribeToNotifications() {

        // The token request is asynchronous; the token is logged only when the task succeeds and
        // has a non-null result.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }

                if (task.getResult() != null) {
                    DebugLog.log("MyFirebaseMsgService_token1234_", String.valueOf(task.getResult().getToken()));
                }
            }
        });


        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The per-device topic name joins a fixed prefix, the notification_app_id string resource
        // and this device's ANDROID_ID, separated by underscores.
        String subscription_id = "mangomolo_164_" + getString(R.string.notification_app_id) + "_" + android_id;

        DebugLog.log("MyFirebaseMsgService_subscription_id", String.valueOf(subscription_id));

        FirebaseMessaging.getInstance().subscribeToTopic(subscription_id).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                DebugLog.log("MyFirebaseMsgService_onComplete", "onComplete");
                DebugLog.log("MyFirebaseMsgService_isSuccessful", String.valueOf(task.isSuccessful()));
            }
        });

        // A second subscribeToTopic request for the same topic; this listener logs only failures,
        // while the one above logs every completion.
        FirebaseMessaging.getInstance().subscribeToTopic(subscription_id).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception error) {
                DebugLog.log("MyFirebaseMsgService_onComplete", "OnFailureListener");
                DebugLog.log("MyFirebaseMsgService_OnFailureListener_eee", String.valueOf(error));
            }
        });

        // The app-wide topic uses the same prefix and resource without the device id, so every
        // install with the same app id shares it.
        String appId = "mangomolo_164_" + getString(R.string.notification_app_id);
        FirebaseMessaging.getInstance().subscribeToTopic(appId).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                DebugLog.log("MyFirebaseMsgService_isSuccessful_" + appId, String.valueOf(task.isSuccessful()));
            }
        });
    }
}
