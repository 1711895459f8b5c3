/*
 * Checks two rules of the playback service under Robolectric, reusing the player, mini player,
 * notification and clock helpers of PlaybackJobsTest. The first test sends live and on-demand
 * start commands one after another and shows that each start resets the player's data source, the
 * mini player's text and the reports sent to the stub backend. The second test pauses and resumes
 * from the mini player, the notification and audio focus, and checks after each step that every
 * view agrees. Each start command is followed by start(), which runs the queued service and waits
 * for the player.
 */
package com.my.tv.startfmmobile.services;

import static com.my.tv.startfmmobile.services.PlaybackJobsTest.icon;
import static com.my.tv.startfmmobile.services.PlaybackJobsTest.miniPlayer;
import static com.my.tv.startfmmobile.services.PlaybackJobsTest.notificationView;
import static com.my.tv.startfmmobile.services.PlaybackJobsTest.passSeconds;
import static com.my.tv.startfmmobile.services.PlaybackJobsTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.StartApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import stubbackend.PlaybackRoutes;

/** The rules the playback jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlaybackRulesTest {

    /** Each start command decides live or on-demand anew: address, seek bar, reports. */
    @Test
    public void liveOrOnDemandIsDecidedAtEachStart() {
        MainActivity home = StartApp.open(3, null, null, -1);
        home.findViewById(R.id.btn_play_live).performClick();
        start();
        // After a live start, the player's data source is the LIVE address and the mini player
        // shows only the station title, with no time.
        assertEquals(DataSource.toDataSource(PlaybackJobsTest.LIVE), shadowOf(player()).getDataSource());
        assertEquals(List.of("Quran Kareem"), miniPlayer(home));
        // The static title is set before the song start so that the mini player can show it at the
        // next check.
        SongService.currentSongTitle = "Evening adhkar";
        home.startService(new Intent(home, SongService.class).putExtra("song_id", "962"));
        start();
        // Only the switch away from the live address is asserted; the on-demand address itself is
        // not pinned here.
        assertFalse(DataSource.toDataSource(PlaybackJobsTest.LIVE).equals(shadowOf(player()).getDataSource()));
        // On-demand adds the elapsed time and the length; "03:00" is a three-minute item.
        assertEquals(List.of("Evening adhkar", "00:00 / ", "03:00"), miniPlayer(home));
        // The counts are taken before time passes, so get(online) below is the first report sent
        // after this point.
        int online = PlaybackRoutes.onlineReports().size();
        int completions = PlaybackRoutes.completionReports().size();
        // After thirty seconds of on-demand play, an online report naming song id "962" is
        // expected.
        passSeconds(30);
        assertEquals("962", PlaybackRoutes.onlineReports().get(online).get("videoid"));
        // Starting live again drops the time entries from the mini player.
        home.findViewById(R.id.btn_play_live).performClick();
        start();
        assertEquals(List.of("Quran Kareem"), miniPlayer(home));
        // Closing while live must leave the completion count as it was before.
        home.findViewById(R.id.btn_close_playback).performClick();
        StartApp.runServices();
        StartApp.settle(10);
        assertEquals("live stops without a completion report", completions, PlaybackRoutes.completionReports().size());
    }

    /** Play and pause from the mini player, the notification or audio focus all set the same state. */
    @Test
    public void controlsKeepPlayerNotificationAndMiniPlayerInStep() {
        MainActivity home = StartApp.open(3, null, null, -1);
        home.findViewById(R.id.btn_play_live).performClick();
        start();
        View toggle = home.findViewById(R.id.btn_play_pause);
        // Live is playing, so this first click pauses.
        toggle.performClick();
        passSeconds(1);
        assertState(home, true);
        notificationView().findViewById(R.id.btnPlay).performClick();
        passSeconds(1);
        assertState(home, false);
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // The listener from the last focus request is taken so the test can feed focus changes to
        // it directly.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses playback; the later gain resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        passSeconds(1);
        assertState(home, true);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        passSeconds(1);
        assertState(home, false);
    }

    // ------------------------------------------------------------------------------ helpers

    /** Runs the started service, waits for its address and lets the player get ready. */
    private static void start() {
        // The order matters: queued services run first, then the address fetch settles, then one
        // second lets the player prepare.
        StartApp.runServices();
        StartApp.settle(2);
        passSeconds(1);
    }

    /**
     * Four places must agree: the static PlaybackState flag, the player, the notification's
     * buttons (one VISIBLE, the other INVISIBLE) and the mini player's toggle icon.
     */
    private static void assertState(MainActivity home, boolean paused) {
        assertEquals(paused, PlaybackState.paused);
        assertEquals(!paused, player().isPlaying());
        View notification = notificationView();
        assertEquals(paused ? View.VISIBLE : View.INVISIBLE, notification.findViewById(R.id.btnPlay).getVisibility());
        assertEquals(paused ? View.INVISIBLE : View.VISIBLE, notification.findViewById(R.id.btnPause).getVisibility());
        assertEquals(paused ? R.drawable.ic_play_controller_svg : R.drawable.ic_pause_controller_svg,
                icon(home.findViewById(R.id.btn_play_pause)));
    }
}
