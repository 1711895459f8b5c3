/*
 * Exercises the playback jobs through MainActivity and SongService as a user runs them. The tests
 * cover live radio from home with its notification and stop, and on-demand audio with position,
 * duration and seeking. They also cover pause, resume and close with a completion report,
 * online-status reports while playing, and the visual radio player's toggle, rotation, back
 * handling and failure display. Simulated time moves through passSeconds, which idles the main
 * looper and then lets StartApp.settle wait for requests. Tests call StartApp.runServices after
 * each click that starts the service, and read the reports the app sends back from PlaybackRoutes.
 */
package com.my.tv.startfmmobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.qurankareem.R;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.res.DrawableIds;
import app.res.ViewIds;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.my.tv.exoplayermodule.ui.CustomExoPlayer;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.StartApp;
import com.my.tv.startfmmobile.views.PageBottomView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubbackend.PlaybackRoutes;
import stubbackend.StubBackend;

/** Each playback job from its start, as a user runs it, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlaybackJobsTest {

    /**
     * The live stream address the player's data source is expected to equal.
     */
    static final String LIVE = "https://radio.example/stream/live.mp3";

    @Test
    public void liveRadioFromHomeWithItsNotification() {
        MainActivity home = StartApp.open(3, null, null, -1);
        home.findViewById(R.id.btn_play_live).performClick();
        StartApp.runServices();
        // After the click and the started service, the progress bar shows while the stream address
        // is pending.
        StartApp.settle(2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.progress_player).getVisibility());
        // One more second lets the player get its data source and the notification appear.
        passSeconds(1);
        assertEquals(DataSource.toDataSource(LIVE), shadowOf(player()).getDataSource());
        assertEquals(List.of("Quran Kareem"), miniPlayer(home));
        // The notification's texts are read from its RemoteViews inflated into real views.
        assertEquals(List.of("Quran Kareem", "Playing..."), StartApp.visibleTexts(notificationView()));
        notificationView().findViewById(R.id.parent).performClick();
        StartApp.settle(1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the notification body opens MainActivity with no req_frag extra.
        assertFalse(open.hasExtra("req_frag"));
        // Stop from the notification while the stream's address is still on its way, asked twice.
        home.findViewById(R.id.btn_play_live).performClick();
        StartApp.runServices();
        home.findViewById(R.id.btn_play_live).performClick();
        StartApp.runServices();
        StartApp.awaitReplies();
        // The notification's delete action; afterwards both the service and the notification must
        // be gone, even with two start requests in flight.
        deliver(new Intent("ae.admedia.qurankareem.delete"));
        StartApp.runServices();
        StartApp.settle(2);
        assertNull(StartApp.service(SongService.class));
        assertNull(notification());
    }

    @Test
    public void onDemandAudioShowsTitlePositionDurationAndSeeks() {
        MainActivity posts = StartApp.open(2, null, null, -1);
        posts.findViewById(R.id.btn_play).performClick();
        StartApp.runServices();
        StartApp.settle(2);
        passSeconds(6);
        // The mini player lists the title, then the position with its separator, then the
        // duration.
        assertEquals(List.of("Morning adhkar", "00:05 / ", "03:00"), miniPlayer(posts));
        PageBottomView bottom = posts.findViewById(R.id.page_bottom_view);
        // Calling the seek listener directly, with fromUser true and 120000 ms, seeks to 02:00.
        bottom.onProgressChanged(posts.findViewById(R.id.seeker), 120_000, true);
        passSeconds(1);
        assertEquals(List.of("Morning adhkar", "02:00 / ", "03:00"), miniPlayer(posts));
        // An id the backend refuses gives no address: the error hides the strip and stops the service.
        posts.startService(new Intent(posts, SongService.class).putExtra("song_id", "no such id"));
        StartApp.runServices();
        StartApp.settle(2);
        StartApp.runServices();
        assertEquals(View.GONE, posts.findViewById(R.id.rl_player).getVisibility());
        assertNull(StartApp.service(SongService.class));
    }

    @Test
    public void controlsPauseResumeAndCloseWithTheCompletionReport() throws Exception {
        MainActivity posts = StartApp.open(2, null, null, -1);
        posts.findViewById(R.id.btn_play).performClick();
        StartApp.runServices();
        StartApp.settle(2);
        passSeconds(10);
        notificationView().findViewById(R.id.btnPause).performClick();
        // Paused after 10 seconds, the position still reads 00:09 five seconds later, so it
        // doesn't advance while paused.
        passSeconds(5);
        assertFalse(player().isPlaying());
        assertEquals(List.of("Morning adhkar", "00:09 / ", "03:00"), miniPlayer(posts));
        // The mini player's toggle shows the play icon after a pause from the notification.
        assertEquals(R.drawable.ic_play_controller_svg, icon(posts.findViewById(R.id.btn_play_pause)));
        posts.findViewById(R.id.btn_play_pause).performClick();
        passSeconds(1);
        assertTrue(player().isPlaying());
        // After resuming from the mini player, the notification shows its pause button again.
        assertEquals(View.VISIBLE, notificationView().findViewById(R.id.btnPause).getVisibility());
        // The count before closing, so the one new report can be picked out by index.
        int reports = PlaybackRoutes.completionReports().size();
        posts.findViewById(R.id.btn_close_playback).performClick();
        StartApp.runServices();
        // Ten seconds of settling covers the report request sent on close.
        StartApp.settle(10);
        assertNull(notification());
        assertEquals(View.GONE, posts.findViewById(R.id.rl_player).getVisibility());
        List<Map<String, String>> sent = PlaybackRoutes.completionReports();
        assertEquals(reports + 1, sent.size());
        Map<String, String> report = sent.get(reports);
        assertEquals("961", report.get("videoid"));
        // Closed partway through, so is_completed is "no", while duration is the full 180 seconds
        // (03:00).
        assertEquals("no", report.get("is_completed"));
        assertEquals("180", report.get("duration"));
        assertEquals("United Arab Emirates", report.get("country"));
        // Connecting to the backend address shows which local address the device uses, and the
        // report's ip must equal it.
        try (Socket caller = new Socket(System.getProperty("stub.address"), 443)) {
            assertEquals("the caller's address", caller.getLocalAddress().getHostAddress(), report.get("ip"));
        }
    }

    @Test
    public void onlineStatusIsReportedEvery30SecondsWhilePlaying() {
        MainActivity home = StartApp.open(3, null, null, -1);
        home.findViewById(R.id.btn_play_live).performClick();
        StartApp.runServices();
        StartApp.settle(2);
        passSeconds(1);
        // Live tapped again while it plays: still one progress update a second, one report each 30 s.
        home.findViewById(R.id.btn_play_live).performClick();
        StartApp.runServices();
        StartApp.settle(2);
        passSeconds(1);
        int before = PlaybackRoutes.onlineReports().size();
        // Counts the progress broadcasts so far; 30 more seconds must add exactly 30, one per
        // second, so the second tap added no extra timer.
        int updates = progressUpdates();
        passSeconds(30);
        assertEquals(updates + 30, progressUpdates());
        passSeconds(30);
        List<Map<String, String>> sent = PlaybackRoutes.onlineReports();
        // Two 30-second spans give two online reports.
        assertEquals(before + 2, sent.size());
        Map<String, String> report = sent.get(before);
        assertEquals("1", report.get("channelid"));
        // Live audio reports channel 1 with an empty videoid, and both reports carry the same
        // session id.
        assertEquals("", report.get("videoid"));
        assertEquals(report.get("sessionid"), sent.get(before + 1).get("sessionid"));
        notificationView().findViewById(R.id.btnPause).performClick();
        passSeconds(30);
        // After the pause, 30 seconds add no report, so reports are sent only while playing.
        assertEquals(before + 2, PlaybackRoutes.onlineReports().size());
    }

    @Test
    public void visualRadioOnHomeTogglesRotatesAndReturns() {
        StubBackend.start();
        // Built with a controller rather than StartApp.open, so the test can later pass
        // configuration changes to it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity home = controller.setup().get();
        // Five seconds for the home screen's player to get its media item.
        StartApp.settle(5);
        CustomExoPlayer video = home.findViewById(R.id.home_player);
        PlayerView surface = video.findViewById(ViewIds.player_surface);
        assertEquals("https://radio.example/stream/visual.mp4",
                surface.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // The controls are the play/pause button's parent, hidden until the video is tapped.
        View controls = (View) video.playPauseButton.getParent();
        assertEquals(View.GONE, controls.getVisibility());
        tap(video);
        assertEquals(View.VISIBLE, controls.getVisibility());
        video.playPauseButton.performClick();
        // Play/pause flips playWhenReady and swaps the icon between the play and pause drawables.
        assertFalse(surface.getPlayer().getPlayWhenReady());
        assertEquals(DrawableIds.ic_play_svg, icon(video.playPauseButton));
        video.playPauseButton.performClick();
        assertTrue(surface.getPlayer().getPlayWhenReady());
        assertEquals(DrawableIds.ic_pause_svg, icon(video.playPauseButton));
        // Live audio pauses the video.
        home.findViewById(R.id.btn_play_live).performClick();
        assertFalse(surface.getPlayer().getPlayWhenReady());
        View screen = home.findViewById(R.id.fragment_container);
        List<String> portrait = StartApp.visibleTexts(screen);
        // The portrait texts and the video height are saved to compare after the round trip.
        int height = video.getHeight();
        video.expandButton.performClick();
        // Expand only requests landscape; rotate then applies the matching configuration.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        rotate(controller, "+land");
        // In landscape the video alone fills the screen, and expand shows the image for going back.
        assertEquals(List.of(), StartApp.visibleTexts(screen));
        // The video height equals the container's height.
        assertEquals(screen.getHeight(), video.getHeight());
        assertEquals(R.drawable.exo_controls_fullscreen_exit, icon(video.expandButton));
        home.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        assertFalse(home.isFinishing());
        // Back in landscape requests portrait instead of leaving: the activity isn't finishing and
        // the fragment stays resumed.
        assertTrue(home.currentFragment.isResumed());
        rotate(controller, "+port");
        assertEquals(portrait, StartApp.visibleTexts(screen));
        assertEquals(height, video.getHeight());
        assertEquals(R.drawable.ic_expand, icon(video.expandButton));
        // Expand again, or the video's own back, in landscape returns to portrait too.
        for (View turn : List.of(video.expandButton, video.backButton)) {
            // Each pass goes to landscape with expand first, then taps the button under test.
            video.expandButton.performClick();
            rotate(controller, "+land");
            turn.performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
            rotate(controller, "+port");
            assertEquals(portrait, StartApp.visibleTexts(screen));
        }
        // Back once more, now in portrait, is the activity's own: it leaves.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void visualRadioFreesAReplacedPlayerSendsHeadersAndShowsAFailedStream() throws Exception {
        MainActivity home = StartApp.open(3, null, null, -1);
        CustomExoPlayer video = home.findViewById(R.id.home_player);
        // The first player's playback thread ends once that player is released, which is how the
        // release is observed.
        Thread first = ((ExoPlayer) ((PlayerView) video.findViewById(ViewIds.player_surface)).getPlayer()).getPlaybackLooper().getThread();
        // Calling initPlayer again replaces the current player.
        video.initPlayer();
        StartApp.until("the first player's release", () -> !first.isAlive());
        // A stream server that wants a header, answering with a page instead of a stream.
        List<String> tokens = new CopyOnWriteArrayList<>();
        // Bound to the backend's address on a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address"), 0), 0);
        server.createContext("/", exchange -> {
            // Records each request's X-Token header, or the text "null" when the header is absent.
            tokens.add(String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")));
            // A 200 reply with a six-byte HTML page, which isn't a playable stream.
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        server.start();
        try {
            // play takes the URI and a header map, and that header must reach the server.
            video.play(Uri.parse("http://" + System.getProperty("stub.address") + ":" + server.getAddress().getPort() + "/live.mp4"),
                    Map.of("X-Token", "t1"));
            StartApp.until("the stream's request", () -> !tokens.isEmpty());
            assertEquals("t1", tokens.get(0));
            View error = video.findViewById(ViewIds.text_error);
            // The player looks at its source every 10 ms of the device's clock.
            StartApp.until("the error", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                return error.getVisibility() == View.VISIBLE;
            });
            // On failure the loading spinner is hidden as well.
            assertEquals(View.GONE, video.findViewById(ViewIds.progressBar123).getVisibility());
        } finally {
            // stop(0) closes the server at once, even when an assertion fails.
            server.stop(0);
        }
    }

    // ------------------------------------------------------------------------------ helpers

    /** Lets simulated time pass (the player plays, loops tick) and waits for the requests it sends. */
    static void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        StartApp.settle(2);
    }

    /** Delivers a broadcast to the app's receivers at once, ahead of what waits on the main thread. */
    static void deliver(Intent intent) {
        // Receivers are looked up from the application shadow and called synchronously with the
        // application context.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        }
    }

    /** How many position updates the mini player has been sent. */
    static int progressUpdates() {
        int n = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Counted by action across every broadcast sent since the test began.
            if ("ae.admedia.qurankareem.broadcastseekbar".equals(sent.getAction())) n++;
        }
        return n;
    }

    static MediaPlayer player() {
        // Reads the running SongService's mediaPlayer field by reflection.
        return ReflectionHelpers.getField(StartApp.service(SongService.class), "mediaPlayer");
    }

    /** The mini player's shown texts: title, then position and duration for on-demand audio. */
    static List<String> miniPlayer(Activity activity) {
        return StartApp.visibleTexts(activity.findViewById(R.id.rl_player));
    }

    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by SongService.notificationId; the tests expect null once playback is stopped
        // or closed.
        return shadowOf(manager).getNotification(SongService.notificationId);
    }

    /** The playback notification as the system draws it. */
    static View notificationView() {
        Notification notification = notification();
        assertNotNull(notification);
        // Inflating contentView against the application with no parent gives real views to click
        // and read.
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    static int icon(View image) {
        // The resource id the drawable was created from identifies which icon is shown.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Turns the device as the system does for a requested orientation (MainActivity handles the change). */
    static void rotate(ActivityController<MainActivity> activity, String qualifier) {
        // Qualifiers change first, so getConfiguration returns the rotated configuration that is
        // passed to the controller.
        RuntimeEnvironment.setQualifiers(qualifier);
        activity.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    /** A finger tap in the middle of the view. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The centre of the view: for a 360 by 200 view, that is 180, 100.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN at the same point, so the gesture counts as a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click the view posts when it handles the tap.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
