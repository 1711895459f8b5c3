/*
 * Drives playback by changing the shared PlaybackState and signalling handlers. Next and previous
 * move currentIndex with wraparound and post a message to PlaybackState.handler, but only while
 * SongService runs. Play and pause send a string command to SongService.playPauseHandler.
 */
package com.my.tv.startfmmobile.services;

import android.content.Context;
import android.os.Message;

public class PlayerControls {
    public static void playNext(Context context) {
        if (!ServiceUtils.isServiceRunning(SongService.class.getName(), context))
            return;
        if (PlaybackState.playlist.size() > 0) {
            // Wraps to the start: with 3 items, index 2 becomes 0.
            if (PlaybackState.currentIndex < PlaybackState.playlist.size() - 1) {
                PlaybackState.currentIndex++;
            } else {
                PlaybackState.currentIndex = 0;
            }
            PlaybackState.handler.sendMessage(PlaybackState.handler.obtainMessage());
        }
        // Set even when the playlist is empty and no message is sent.
        PlaybackState.paused = false;
    }

    private static void sendCommand(String command) {
        // Any exception while obtaining or sending the message is swallowed, so the command is
        // silently dropped.
        try {
            Message message = SongService.playPauseHandler.obtainMessage(0, command);
            SongService.playPauseHandler.sendMessage(message);
        } catch (Exception ignore) {
        }
    }

    public static void pause(Context context) {
        sendCommand("ae.admedia.qurankareem.ic_notification_pause");
    }

    public static void play(Context context) {
        sendCommand("ae.admedia.qurankareem.ic_notification_play");
    }

    public static void playPrevious(Context context) {
        if (!ServiceUtils.isServiceRunning(SongService.class.getName(), context))
            return;
        if (PlaybackState.playlist.size() > 0) {
            if (PlaybackState.currentIndex > 0) {
                PlaybackState.currentIndex--;
            } else {
                // Wraps to the end: with 3 items, index 0 becomes 2.
                PlaybackState.currentIndex = PlaybackState.playlist.size() - 1;
            }
            PlaybackState.handler.sendMessage(PlaybackState.handler.obtainMessage());
        }
        PlaybackState.paused = false;
    }
}
