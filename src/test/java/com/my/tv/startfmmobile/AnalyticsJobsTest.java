/*
 * Checks what the app reports to Firebase Analytics and Adjust by reading their recorded lists
 * before and after each action and comparing only the entries that action added. The first test
 * opens screens through StartApp.open and taps an episode, expecting one screen name and one
 * matching view_item event for each titled screen. The second drives MainActivity's lifecycle with
 * Robolectric and counts Adjust events after two taps on the live play button. The lists may
 * already hold entries from earlier actions, so each check works from a size taken beforehand.
 */
package com.my.tv.startfmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ae.admedia.qurankareem.R;

import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubbackend.StubBackend;

/** What the app tells Firebase Analytics and Adjust (their stand-ins record it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AnalyticsJobsTest {

    @Test
    public void titledScreensAndPlaysLogTheirScreenAndViewItem() {
        // Snapshot the sizes so that only what the next open adds is compared; if 4 screens were
        // already recorded, subList(4, 5) is the home screen's entry.
        int screens = FirebaseAnalytics.screens().size();
        int events = FirebaseAnalytics.loggedEvents().size();
        StartApp.open(3, null, null, -1);
        assertEquals(List.of("Home page - quran"), FirebaseAnalytics.screens().subList(screens, screens + 1));
        assertEquals(List.of("view_item Home page - quran"), viewItems(events));
        // A screen without a title (More) logs nothing.
        StartApp.open(8, null, null, -1);
        assertEquals(screens + 1, FirebaseAnalytics.screens().size());
        // Code 10 with media id "12" and data type 4 opens a show's page, which lists the episode
        // tapped below.
        MainActivity show = StartApp.open(10, "12", null, 4);
        // Take the sizes again after the show page has done its own logging, so the next checks
        // see only what the tap adds.
        screens = FirebaseAnalytics.screens().size();
        events = FirebaseAnalytics.loggedEvents().size();
        StartApp.click(show, "Surat Al-Mulk");
        List<String> played = FirebaseAnalytics.screens().subList(screens, FirebaseAnalytics.screens().size());
        assertEquals(1, played.size());
        // Only the start and end of the played item's name are fixed; the message argument prints
        // the actual name when the check fails.
        assertTrue(played.get(0), played.get(0).startsWith("quran - ") && played.get(0).endsWith(" - Surat Al-Mulk"));
        assertEquals(List.of("view_item " + played.get(0)), viewItems(events));
    }

    @Test
    public void adjustIsToldOfStartPauseResumeAndEachAudioStart() {
        StubBackend.start();
        StartApp.knownMedia();
        // setup() takes the activity through create, start and resume, so Adjust must already
        // count as resumed.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        assertTrue(Adjust.isResumed());
        home.pause();
        assertFalse(Adjust.isResumed());
        home.resume();
        assertTrue(Adjust.isResumed());
        int tracked = Adjust.getTrackedEvents().size();
        home.get().findViewById(R.id.btn_play_live).performClick();
        // Hands the services the tap started their start commands, as Android would; the test
        // expects each tap to add exactly one tracked event.
        StartApp.runServices();
        home.get().findViewById(R.id.btn_play_live).performClick();
        StartApp.runServices();
        List<String> sent = Adjust.getTrackedEvents();
        // Two taps give two copies of the audio token, in the order they were tracked.
        assertEquals(Collections.nCopies(2, "stubaudiotoken"), sent.subList(tracked, sent.size()));
    }

    /** The view_item events logged since index from, as "view_item ITEM_NAME". */
    private static List<String> viewItems(int from) {
        List<String> out = new ArrayList<>();
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.loggedEvents();
        // Every event logged since from must have the screen category; an event of any other kind,
        // or one without that parameter, fails the test here.
        for (FirebaseAnalytics.LoggedEvent event : events.subList(from, events.size())) {
            assertEquals("screen", event.params.getString(FirebaseAnalytics.Param.ITEM_CATEGORY));
            out.add(event.name + " " + event.params.getString(FirebaseAnalytics.Param.ITEM_NAME));
        }
        return out;
    }
}
