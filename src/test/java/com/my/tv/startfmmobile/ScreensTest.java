/*
 * Checks that MainActivity routes to the right screen. Launching through the splash must end on a
 * resumed home screen with the live tab selected, and recreating the activity must leave a single
 * fragment in its container. A table maps each screen code, with any extra it needs, to the
 * fragment class it must show. StartApp starts StubBackend and waits for the background requests
 * before each assertion.
 */
package com.my.tv.startfmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ae.admedia.qurankareem.R;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.my.tv.startfmmobile.fragments.*;
import com.my.tv.startfmmobile.model.BookmarkItem;
import com.my.tv.startfmmobile.model.Note;
import com.my.tv.startfmmobile.model.Outline;
import com.my.tv.startfmmobile.views.PageBottomView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubbackend.StubBackend;

/** The launcher reaches home, and every screen code of MainActivity opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void launcherReachesHome() {
        MainActivity main = StartApp.launch();
        // The launcher path must end on code 3, the same code the table below maps to
        // HomeFragment.
        assertEquals(3, main.requestedFragment);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The message argument prints the shown fragment when the check fails; isResumed confirms
        // that the transaction was committed and the lifecycle reached resume.
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment && shown.isResumed());
        PageBottomView bottom = shown.getView().findViewById(R.id.page_bottom_view);
        assertTrue(bottom.liveButton.isSelected());
        assertNotNull(shown.getView().findViewById(R.id.home_player));
    }

    @Test
    public void recreatedScreenKeepsItsOneFragment() {
        StubBackend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Waits at least 5 rounds of 50 ms, and then until the AsyncTask pool has no active or
        // queued task.
        StartApp.settle(5);
        // A configuration change the activity doesn't handle itself, such as a new language.
        controller.recreate();
        StartApp.settle(5);
        MainActivity main = controller.get();
        // If the restored fragment and a newly added one were both attached, the container would
        // have two children.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildCount());
        // currentFragment must point to the fragment the manager now shows, not to an instance
        // left from before recreation.
        assertSame(StartApp.shown(main), main.currentFragment);
    }

    @Test
    public void everyScreenCodeOpensItsFragment() {
        // Code 9 needs an Outline carrying a poll id, a name and a non-null, empty list of
        // children.
        Outline poll = new Outline();
        poll.setPollId("1");
        poll.setName("Poll");
        poll.setChildren(new ArrayList<>());
        // The PDF screen, code 18, takes a BookmarkItem with the document URL.
        BookmarkItem part = new BookmarkItem();
        part.setId("1");
        part.setName("Part 1");
        part.setUrl("https://content.example/quran/part_1.pdf");
        // The category screen, code 31, takes a Note as its model.
        Note genre = new Note();
        genre.setId("1");
        genre.setName("Programs");
        // Each row holds a code, the expected fragment class and an optional extra; codes 15 and
        // 16 are absent, and codes 13 and 19 both open LoginFragment.
        Object[][] screens = {
                {1, CompetitionFragment.class}, {2, EventFragment.class}, {3, HomeFragment.class},
                {4, ProgramsFragment.class}, {5, CatchupFragment.class}, {6, SearchFragment.class},
                {7, ScheduleFragment.class}, {8, MoreFragment.class}, {9, PollFragment.class, poll},
                {10, ShowDetailFragment.class, "12"}, {11, PrayerFragment.class}, {12, MosqueFragment.class},
                {13, LoginFragment.class}, {14, FrequencyFragment.class},
                {17, WebViewFragment.class, "https://www.youtube.com/channel/example"},
                {18, PdfViewerFragment.class, part}, {19, LoginFragment.class}, {20, RegisterFragment.class},
                {21, FavouriteFragment.class}, {22, ForgotPasswordFragment.class},
                {23, ResetPasswordFragment.class}, {24, AccountFragment.class},
                {25, ChangePasswordFragment.class}, {26, VerificationFragment.class},
                {27, CustomTextFragment.class, "Privacy policy"}, {28, ContactUsFragment.class},
                {29, QuranPartsFragment.class}, {30, BookmarkFragment.class}, {31, CategoryFragment.class, genre},
        };
        for (Object[] screen : screens) {
            int code = (Integer) screen[0];
            Object extra = screen.length > 2 ? screen[2] : null;
            // A String extra goes in as media_id and a Parcelable as parcebleModel; only code 31
            // also passes data type 4. For example, {27, CustomTextFragment.class, "Privacy
            // policy"} calls open(27, "Privacy policy", null, -1).
            MainActivity main = StartApp.open(code, extra instanceof String ? (String) extra : null,
                    extra instanceof android.os.Parcelable ? (android.os.Parcelable) extra : null, code == 31 ? 4 : -1);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals("code " + code, screen[1], shown.getClass());
            // isShown holds only when the view and all of its ancestors are visible and attached,
            // so a fragment with a hidden view fails.
            assertTrue("code " + code, shown.isResumed() && shown.getView().isShown());
        }
    }
}
