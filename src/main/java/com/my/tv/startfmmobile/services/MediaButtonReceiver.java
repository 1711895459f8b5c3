/*
 * Turns hardware media-button key events and the app's own string actions into playback commands.
 * Media-button intents are routed by key code to PlayerControls. The custom actions map to play,
 * pause, next, previous, stopping SongService or opening MainActivity. The toggle keys read
 * PlaybackState.paused to choose between play and pause.
 */
package com.my.tv.startfmmobile.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.my.tv.startfmmobile.MainActivity;

public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only the key-down event acts. A single press sends both a down and an up event, so
            // this makes it trigger one command.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The headset button and the play/pause key toggle: when paused they play,
                    // otherwise they pause.
                    if (PlaybackState.paused) {
                        PlayerControls.play(context);
                        break;
                    } else
                        PlayerControls.pause(context);
                    break;
                // The dedicated play key plays and the pause key pauses.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    PlayerControls.play(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlayerControls.pause(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlayerControls.playNext(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlayerControls.playPrevious(context);
                    break;
            }
        } else if (intent.getAction().equals("ae.admedia.qurankareem.ic_notification_play")) {
            PlayerControls.play(context);
        } else if (intent.getAction().equals("ae.admedia.qurankareem.ic_notification_pause")) {
            PlayerControls.pause(context);
        } else if (intent.getAction().equals("ae.admedia.qurankareem.next")) {
            PlayerControls.playNext(context);
        } else if (intent.getAction().equals("ae.admedia.qurankareem.delete")) {
            // The delete action stops the service outright rather than pausing it.
            context.stopService(new Intent(context, SongService.class));
        } else if (intent.getAction().equals("ae.admedia.qurankareem.previous")) {
            PlayerControls.playPrevious(context);
        } else if (intent.getAction().equals("ae.admedia.qurankareem.home")) {
            Intent notificationIntent = new Intent(context, MainActivity.class);
            // A receiver's context is not an activity, so the new-task flag is required to start
            // MainActivity from here.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(notificationIntent);
        }
    }
}
