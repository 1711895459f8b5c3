/*
 * Holds playback state in static fields that controls, receivers and views read and change
 * directly.
 */
package com.my.tv.startfmmobile.services;

import android.os.Handler;

import java.util.ArrayList;

public class PlaybackState {
    public static ArrayList<String> playlist = new ArrayList<>();
    public static int currentIndex = 0;
    public static Handler handler;
    public static boolean paused = true;
}
