/*
 * Drives MyFirebaseMessagingService by starting it with the messaging actions. The tests read the
 * shadow NotificationManager and follow the notification's content intent into MainActivity to
 * check the screen, the player and the started service. The splash path is checked as well, by
 * launching SplashActivity with the same extras the tray would carry. StubBackend serves the data
 * behind each screen. The static helpers push, pushNotification and nextActivity are shared within
 * the package.
 */
package com.my.tv.startfmmobile.services;

import static com.my.tv.startfmmobile.StartApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.qurankareem.R;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.push.token.TokenSender;
import app.res.ViewIds;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.StartApp;
import com.my.tv.startfmmobile.activities.SplashActivity;
import com.my.tv.startfmmobile.fragments.HomeFragment;
import com.my.tv.startfmmobile.fragments.ShowDetailFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import stubbackend.StubBackend;

/** Pushes, from the data message (or the tray's launch of the splash) to the screen it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PushTest {

    /**
     * The base address ends in a slash so that file names can be appended.
     */
    static final String AUDIO = "https://radio.example/stream/";

    @Test
    public void audioPushNotificationOpensHomePlayingIt() throws Exception {
        StubBackend.start();
        StartApp.knownMedia();
        // A message with no data shows nothing.
        push("from", "/topics/all");
        // A message with only a "from" key posts nothing, so notification id 0 is absent.
        assertNull(pushNotification());
        push("channel_id", "1", "audio_id", "961", "title", "New recitation", "body", "Surat Al-Mulk");
        Notification notification = pushNotification();
        assertEquals("New recitation", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Surat Al-Mulk", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent records an activity start; nextActivity returns it so
        // MainActivity is built from it.
        notification.contentIntent.send();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup().get();
        // These steps run in the same order as start() in PlaybackRulesTest.
        StartApp.runServices();
        StartApp.settle(2);
        PlaybackJobsTest.passSeconds(1);
        assertTrue(shown(home) instanceof HomeFragment);
        // Either audio file is accepted; the test does not fix which one plays.
        assertTrue(List.of(DataSource.toDataSource(AUDIO + "audio_1.mp3"), DataSource.toDataSource(AUDIO + "audio_2.mp3"))
                .contains(shadowOf(PlaybackJobsTest.player()).getDataSource()));
        assertEquals(List.of("Quran Kareem", "00:00 / ", "03:00"), PlaybackJobsTest.miniPlayer(home));
        // The visual radio loads paused while the audio plays.
        Player video = ((PlayerView) home.findViewById(ViewIds.player_surface)).getPlayer();
        // The visual radio's media item is loaded from the stub's video address.
        assertEquals("https://radio.example/stream/visual.mp4", video.getCurrentMediaItem().playbackProperties.uri.toString());
        assertFalse(video.getPlayWhenReady());
    }

    @Test
    public void newTokenGoesToTokenSender() {
        Application app = RuntimeEnvironment.getApplication();
        // ACTION_NEW_TOKEN with a "token" extra is how FirebaseMessagingService receives a new
        // token, and runServices delivers it.
        app.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setClass(app, MyFirebaseMessagingService.class).putExtra("token", "token-6"));
        StartApp.runServices();
        assertEquals("token-6", TokenSender.lastToken());
    }

    @Test
    public void splashFromAShowPushOpensTheShow() {
        StubBackend.start();
        // An ACTION_MAIN launch carrying the push extras stands for the tray opening the splash.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("channel_id", "1").putExtra("show_id", "12")).setup();
        MainActivity show = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup().get();
        // The settle gives the show details time to load from the stub.
        StartApp.settle(5);
        assertTrue(shown(show) instanceof ShowDetailFragment);
        assertEquals("تلاوات الفجر", ((TextView) show.findViewById(R.id.text_name)).getText().toString());
    }

    /** The push-extras mapping, the same from the data message and from the splash, and where each lands. */
    @Test
    public void pushExtrasMapToTheirScreens() {
        StubBackend.start();
        // The three pushes are: a real audio id with a show; the text "null" as audio with a show;
        // an empty audio with the show as "null".
        String[][] pushes = {
                {"channel_id", "1", "audio_id", "961", "show_id", "12"},
                {"channel_id", "1", "audio_id", "null", "show_id", "12"},
                {"channel_id", "1", "audio_id", "", "show_id", "null"},
        };
        // Each target holds req_frag, notification_type and media_id. Push 0 has audio 961, giving
        // {3, 3, "961"}. Push 1's "null" audio falls to show 12, giving {10, 1, "12"}. Push 2 has
        // neither, so it gives type 2 with the channel id "1".
        Object[][] targets = {{3, 3, "961"}, {10, 1, "12"}, {3, 2, "1"}};
        Class<?>[] screens = {HomeFragment.class, ShowDetailFragment.class, HomeFragment.class};
        // These are the song_id values the landed MainActivity should start, with null meaning no
        // service start.
        String[] plays = {"961", null, "play_live"};
        for (int i = 0; i < pushes.length; i++) {
            push(pushes[i]);
            Intent fromService = shadowOf(pushNotification().contentIntent).getSavedIntent();
            Intent launch = new Intent(Intent.ACTION_MAIN);
            // The key and value pairs are copied as extras, the way the tray hands data to the
            // splash.
            for (int k = 0; k < pushes[i].length; k += 2) launch.putExtra(pushes[i][k], pushes[i][k + 1]);
            Robolectric.buildActivity(SplashActivity.class, launch).setup();
            Intent fromSplash = nextActivity();
            // Both paths must yield the same extras, including data_type 3 and from_notification.
            for (Intent opened : new Intent[] {fromService, fromSplash}) {
                String at = "push " + i + " " + opened;
                assertEquals(at, targets[i][0], opened.getIntExtra("req_frag", -1));
                assertEquals(at, targets[i][1], opened.getIntExtra("notification_type", -1));
                assertEquals(at, targets[i][2], opened.getStringExtra("media_id"));
                assertEquals(at, 3, opened.getIntExtra("data_type", -1));
                assertTrue(at, opened.getBooleanExtra("from_notification", false));
            }
            // Only the service's intent is launched, then the screen and any started service are
            // checked.
            MainActivity landed = Robolectric.buildActivity(MainActivity.class, fromService).setup().get();
            assertEquals(screens[i], shown(landed).getClass());
            // getNextStartedService takes the next queued start, or null when none was made.
            Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(plays[i], play == null ? null : play.getStringExtra("song_id"));
        }
    }

    // ------------------------------------------------------------------------------ helpers

    /** Hands a data message (key, value, ...) to the push service, as FCM does. */
    static void push(String... data) {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setClass(app, MyFirebaseMessagingService.class);
        // Data is read in key and value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the missing value.
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        app.startService(message);
        StartApp.runServices();
    }

    static Notification pushNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is read, which is null when nothing was posted, as the first push
        // check relies on.
        return shadowOf(manager).getNotification(0);
    }

    static Intent nextActivity() {
        // Each call takes the next recorded activity start, so repeated calls walk through the
        // starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
