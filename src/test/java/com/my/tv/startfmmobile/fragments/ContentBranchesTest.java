/*
 * Drives the content screens into their less common paths against the stub backend: error and
 * empty replies, a rejected sign-in token, an already answered poll, a category left before its
 * reply lands, and paging and poll submits that fail while the backend is down. It also binds
 * three adapters directly to hand-built models through bound(), which lays out every row at once
 * so rows can be read by child index. Screens are opened with StartApp.open and driven with
 * helpers imported from ContentJobsTest. offline() stops the shared stub server for one step and
 * restarts it afterwards.
 */
package com.my.tv.startfmmobile.fragments;

import static com.my.tv.startfmmobile.StartApp.click;
import static com.my.tv.startfmmobile.StartApp.settle;
import static com.my.tv.startfmmobile.StartApp.until;
import static com.my.tv.startfmmobile.fragments.ContentJobsTest.openPoll;
import static com.my.tv.startfmmobile.fragments.ContentJobsTest.scrollToEnd;
import static com.my.tv.startfmmobile.fragments.ContentJobsTest.submitButton;
import static com.my.tv.startfmmobile.fragments.ContentJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ae.admedia.qurankareem.R;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.StartApp;
import com.my.tv.startfmmobile.adapter.CatchupAdapter;
import com.my.tv.startfmmobile.adapter.HomeCategoryAdapter;
import com.my.tv.startfmmobile.adapter.PollAdapter;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.Catalog;
import com.my.tv.startfmmobile.model.DocumentInfo;
import com.my.tv.startfmmobile.model.Note;
import com.my.tv.startfmmobile.model.Outline;
import com.my.tv.startfmmobile.model.ReaderSettings;
import com.my.tv.startfmmobile.model.UserModel;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubbackend.StubBackend;

/**
 * The branches the content screens rest on (error and empty replies, the submitted-poll rule);
 * failed requests retried, and rows bound from what they hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ContentBranchesTest {

    /** A category list's genre, as the screens that open it hand it on. */
    private static Note genreNote(String id, String name) {
        // Only id and name are set. The category screen receives this as its parcelable model, and
        // the tests use id "99" for an empty category and "4" for a paged one.
        Note genre = new Note();
        genre.setId(id);
        genre.setName(name);
        return genre;
    }

    @Test
    public void errorReplyShowsTheMessageAndRetryAsksAgain() {
        // Show id "999" gets an error reply, so the screen opens on the error message with the
        // retry button visible.
        MainActivity show = StartApp.open(10, "999", null, -1);
        assertEquals("No internet connection. Please try again.", text(show, R.id.tv_error_msg));
        View retry = show.findViewById(R.id.btn_error_retry);
        assertTrue(retry.isShown());
        // Retry shows the progress bar at once. After settling, the same failing reply brings the
        // retry button back, so retry sends the request again rather than only hiding the error.
        retry.performClick();
        assertEquals(View.VISIBLE, show.findViewById(R.id.progressBar).getVisibility());
        settle(3);
        assertTrue(retry.isShown());
    }

    @Test
    public void emptyReplyShowsNoDataWithoutRetry() {
        Note genre = genreNote("99", "Nothing here");
        // Genre "99" yields an empty list: the same error view shows "No data found", but the
        // retry button stays gone.
        MainActivity category = StartApp.open(31, "", genre, 4);
        assertEquals("No data found", text(category, R.id.tv_error_msg));
        assertEquals(View.GONE, category.findViewById(R.id.btn_error_retry).getVisibility());
    }

    @Test
    public void anErrorKeyInAWriteReplySignsTheUserOut() {
        // A stored user whose token the stub rejects. It is saved before the screen opens so the
        // add-to-list call sends it.
        UserModel stale = new UserModel();
        stale.setUserId("1001");
        stale.setToken("NO-LONGER-VALID");
        MyApplication.getInstance().getSettings().saveUserInfo(stale);
        MainActivity show = StartApp.open(10, "12", null, -1);
        // Adding to the list is a write call. Its error reply must clear the stored user and open
        // the dialog offering sign-up.
        show.findViewById(R.id.text_add_to_list).performClick();
        settle(3);
        assertNull(MyApplication.getInstance().getSettings().getUserInfo());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_up).isShown());
    }

    @Test
    public void aSubmittedPollShowsItsSharesInsteadOfTheChoice() {
        // Marking id "5" as submitted before opening makes the first poll render as answered: no
        // submit button, options hidden, and a share such as "40 %" in place of the choice.
        MyApplication.getInstance().getSettings().savePollSubmitted(Set.of("5"));
        MainActivity poll = openPoll(StartApp.open(1, null, null, -1), 0);
        assertEquals(View.GONE, submitButton(poll).getVisibility());
        assertEquals(View.VISIBLE, poll.findViewById(R.id.text_poll_percent).getVisibility());
        assertEquals(View.GONE, poll.findViewById(R.id.radio_options).getVisibility());
        assertTrue(text(poll, R.id.text_poll_percent).matches("\\d+ %"));
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScroll() {
        Note genre = genreNote("4", "Daily reminders");
        MainActivity category = StartApp.open(31, "", genre, 4);
        RecyclerView grid = category.findViewById(R.id.recycler_main);
        assertEquals(30, grid.getAdapter().getItemCount());
        // With the backend down, the scroll still starts a page load but the count stays 30. The
        // next online scroll must ask for the same page again and reach 35, so a failed page is
        // not counted as loaded.
        offline(() -> assertTrue(scrollToEnd(category)));
        assertEquals(30, grid.getAdapter().getItemCount());
        assertTrue(scrollToEnd(category));
        assertEquals(35, grid.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryLeftWhileLoadingLoadsOnReturn() throws Exception {
        Note genre = genreNote("4", "Daily reminders");
        // Built by hand rather than through StartApp.open so the controller can be paused and
        // stopped before the reply is let through.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("req_frag", 31)
                .putExtra("media_id", "").putExtra("parcebleModel", genre).putExtra("data_type", 4);
        StubBackend.start();
        ActivityController<MainActivity> screen;
        synchronized (Class.forName("stubbackend.ContentRoutes")) { // the backend answers only once the user has left
            // setup, pause and stop all run while the lock is held, so the first request is still
            // unanswered when the screen stops.
            screen = Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop();
        }
        // Leaving the lock and settling lets the reply land on the stopped screen. Restarting and
        // resuming must then show the first page of 30.
        settle(3);
        MainActivity category = screen.start().resume().get();
        settle(3);
        assertEquals(30, ((RecyclerView) category.findViewById(R.id.recycler_main)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedPollSubmitSaysSoAndCanBeSentAgain() {
        MainActivity poll = openPoll(StartApp.open(1, null, null, -1), 1);
        View submit = submitButton(poll);
        // An option is picked first, so the submit that fails offline carries a complete answer.
        click(poll, "Reciter A");
        offline(() -> {
            submit.performClick();
            settle(3);
        });
        // The failure shows as the internal-server-error toast and the submit button stays
        // visible. A second tap online then reaches the success toast.
        assertEquals(poll.getString(R.string.str_error_internal_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        until("the toast", () -> "Submitted, thank you".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pollCardsReportTheirOwnPollAndPick() {
        MainActivity poll = openPoll(StartApp.open(1, null, null, -1), 0);
        // Copies the questions the poll screen got in its intent and appends one with a question
        // but no options. It lands as card 2, after the two given ones.
        List<Outline.OutlineSection> questions = new ArrayList<>(poll.getIntent().<Outline>getParcelableExtra("parcebleModel").getChildren());
        Outline.OutlineSection open = new Outline.OutlineSection();
        open.setQuestion("Anything else?");
        questions.add(open);
        List<String> actions = new ArrayList<>();
        RecyclerView cards = bound(poll, new PollAdapter(poll, questions,
                (holder, position, question, option) -> actions.add(position + " " + question.getQuestion() + ": " + option.getText())));
        assertEquals("Anything else?", ((TextView) cards.getChildAt(2).findViewById(R.id.text_questions)).getText().toString());
        ((RecyclerView) cards.getChildAt(1).findViewById(R.id.recycler_options)).getChildAt(0).performClick();
        cards.getChildAt(0).findViewById(R.id.btn_submit_poll).performClick();
        cards.getChildAt(1).findViewById(R.id.btn_submit_poll).performClick();
        assertEquals(List.of("1 When do you listen?: Morning", "1 When do you listen?: Morning"), actions);
    }

    @Test
    public void aScheduleSlotWithoutSeasonHasNoBrowseButton() {
        MainActivity schedule = StartApp.open(7, null, null, -1);
        // Only title and media id are set, so the slot carries no season and its browse button
        // must be gone.
        DocumentInfo slot = new DocumentInfo();
        slot.setTitle("Night Khatma");
        slot.setMediaId("13");
        RecyclerView list = bound(schedule, new CatchupAdapter(schedule, List.of(slot), false, null));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_browse_program).getVisibility());
    }

    @Test
    public void compactGridRowsShowTheirOwnShows() {
        MainActivity search = StartApp.open(6, null, null, -1);
        // Two rows holding two shows and one show. With the compact flag, each row's inner list
        // must hold exactly its own catalog's items: 2, then 1.
        List<BaseModel> rows = List.of(genre("Recitations", "12", "13"), genre("Talks", "31"));
        RecyclerView list = bound(search, new HomeCategoryAdapter(search, rows, true, null));
        for (int i = 0; i < rows.size(); i++) {
            RecyclerView shows = list.getChildAt(i).findViewById(R.id.category_recycler);
            assertEquals(((Catalog) rows.get(i)).getItems().size(), shows.getAdapter().getItemCount());
        }
    }

    /** A genre row of shows by their ids, its name in both languages. */
    private static Catalog genre(String name, String... showIds) {
        // Each id becomes a ReaderSettings titled "Show " plus the id, e.g. "Show 12". Both
        // language names get the same text, so the row title is the same in either language.
        List<BaseModel> shows = new ArrayList<>();
        for (String id : showIds) {
            ReaderSettings show = new ReaderSettings();
            show.setId(id);
            show.setTitle("Show " + id);
            shows.add(show);
        }
        Catalog genre = new Catalog();
        genre.setNameAr(name);
        genre.setNameEn(name);
        genre.setItems(shows);
        return genre;
    }

    /** The adapter in a list laid out on the activity, each row bound. */
    private static RecyclerView bound(MainActivity activity, RecyclerView.Adapter<?> adapter) {
        // A new RecyclerView on the activity, not attached to its window. Measuring with 0 specs
        // is unspecified mode, and a 1000 by 5000 layout is tall enough for the few rows these
        // tests bind, so each row is a child reachable by getChildAt.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** Runs the step with the backend unreachable, as when the connection drops, then brings it back. */
    private static void offline(Runnable step) {
        // Stops the running stub server without delay and clears its static field. The finally
        // block restarts the backend even when the step fails an assertion, so later steps and
        // tests find it running.
        ReflectionHelpers.<HttpServer>getStaticField(StubBackend.class, "server").stop(0);
        ReflectionHelpers.setStaticField(StubBackend.class, "server", null);
        try {
            step.run();
        } finally {
            StubBackend.start();
        }
    }
}
