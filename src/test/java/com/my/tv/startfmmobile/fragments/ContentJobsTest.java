/*
 * Runs each content screen as a user would. StartApp.open starts MainActivity with a fragment
 * code, then the test taps views and checks the texts shown, the activities and SongService
 * intents started, and what the settings store. Replies come from the stub backend, so the
 * expected titles, ids and counts are the stub's data. The static helpers at the end read views
 * and drop-downs, open the poll screen, tap a rating bar and trigger paging; ContentBranchesTest
 * imports several of them. Network steps are followed by settle(3) or until() before asserting.
 */
package com.my.tv.startfmmobile.fragments;

import static com.my.tv.startfmmobile.StartApp.click;
import static com.my.tv.startfmmobile.StartApp.follow;
import static com.my.tv.startfmmobile.StartApp.settle;
import static com.my.tv.startfmmobile.StartApp.shown;
import static com.my.tv.startfmmobile.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.qurankareem.R;

import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.StartApp;
import com.my.tv.startfmmobile.model.Note;
import com.my.tv.startfmmobile.model.Outline;
import com.my.tv.startfmmobile.services.SongService;
import com.my.tv.startfmmobile.views.PageTopView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each content job from its screen, as a user runs it, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ContentJobsTest {

    @Test
    public void catchupPlaysAnItemAndSwitchesDays() {
        // Fragment code 5 is catch-up, and its list shows time slots in UAE time.
        MainActivity catchup = StartApp.open(5, null, null, -1);
        assertTrue(texts(catchup).contains("00:00 - 02:00 UAE"));
        click(catchup, "ختمة الليل");
        // Tapping an item starts SongService rather than an activity. The song id may be either of
        // two ids, and the title is read from SongService's static field.
        Intent play = shadowOf(catchup).getNextStartedService();
        assertEquals(SongService.class.getName(), play.getComponent().getClassName());
        assertTrue(List.of("911", "912").contains(play.getStringExtra("song_id")));
        assertEquals("ختمة الليل", SongService.currentSongTitle);
        catchup.findViewById(R.id.rl_days).performClick();
        // Index -1 only reads the three day labels. The next pick taps row 1 of that same latest
        // popup.
        assertEquals(List.of("Today", "Yesterday", "Day before yesterday"), pick(-1));
        pick(1);
        // Yesterday is computed in Dubai time. The expected count gains one when that day was a
        // Friday or Monday, so a Saturday or Tuesday expects 6 rows and any other day 5.
        DayOfWeek yesterday = LocalDate.now(ZoneId.of("Asia/Dubai")).minusDays(1).getDayOfWeek();
        int weekly = yesterday == DayOfWeek.FRIDAY || yesterday == DayOfWeek.MONDAY ? 1 : 0;
        assertEquals("Yesterday", text(catchup, R.id.text_day));
        assertEquals(5 + weekly, this.<RecyclerView>view(catchup, R.id.recycler_main).getAdapter().getItemCount());
    }

    @Test
    public void scheduleOpensOnTodayPicksADayAndBrowsesTheShow() {
        // Code 7 is the schedule, which opens on Today.
        MainActivity schedule = StartApp.open(7, null, null, -1);
        assertEquals("Today", text(schedule, R.id.text_day));
        schedule.findViewById(R.id.rl_days).performClick();
        List<String> days = pick(-1);
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Dubai"));
        // Seven days, listed from yesterday. Days other than today are labelled by
        // LocalDate.toString, so tomorrow reads in yyyy-MM-dd form.
        assertEquals(List.of(today.minusDays(1).toString(), "Today", today.plusDays(1).toString()), days.subList(0, 3));
        assertEquals(7, days.size());
        pick(2);
        assertEquals(today.plusDays(1).toString(), text(schedule, R.id.text_day));
        // The browse button of the picked day's slot starts show detail (code 10) for show 13.
        click(schedule, "Browse program");
        Intent detail = shadowOf(schedule).getNextStartedActivity();
        assertEquals(10, detail.getIntExtra("req_frag", -1));
        assertEquals("13", detail.getStringExtra("media_id"));
    }

    @Test
    public void dhikrPostsArePickedAndPlayed() {
        // Code 2 lists dhikr posts and opens on the first post, with its date shown.
        MainActivity posts = StartApp.open(2, null, null, -1);
        assertEquals("Morning adhkar", text(posts, R.id.text_day));
        assertTrue(posts.findViewById(R.id.event_date).isShown());
        assertTrue(text(posts, R.id.event_date).endsWith("2024"));
        posts.findViewById(R.id.rl_days).performClick();
        assertEquals(List.of("Morning adhkar", "Evening adhkar", "Before sleep"), pick(-1));
        pick(1);
        assertEquals("Evening adhkar", text(posts, R.id.event_name));
        // Play starts SongService with the picked post's song, 962.
        posts.findViewById(R.id.btn_play).performClick();
        assertEquals("962", shadowOf(posts).getNextStartedService().getStringExtra("song_id"));
        assertEquals("Evening adhkar", SongService.currentSongTitle);
        posts.findViewById(R.id.rl_days).performClick();
        // The third post, "Before sleep", has nothing to play, so its play button is gone.
        pick(2);
        assertEquals(View.GONE, posts.findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void competitionOpensThePollScreen() {
        MainActivity polls = StartApp.open(1, null, null, -1);
        assertTrue(texts(polls).containsAll(List.of("Ramadan programmes", "Favourite reciter")));
        // Index 0 is "Ramadan programmes"; the poll screen shows its name, question and options.
        MainActivity poll = openPoll(polls, 0);
        assertTrue(shown(poll) instanceof PollFragment);
        assertEquals("Ramadan programmes", text(poll, R.id.text_competition_name));
        assertTrue(texts(poll).containsAll(List.of("Which programme do you listen to most?", "Dawn Recitations", "Evening")));
    }

    @Test
    public void pollAnswersAreSubmittedAndTheSharesShow() {
        MainActivity poll = openPoll(StartApp.open(1, null, null, -1), 1);
        View submit = submitButton(poll);
        assertEquals(View.VISIBLE, submit.getVisibility());
        // Poll 1 is answered with "Reciter B". The success toast is waited for with until()
        // because it appears only once the reply arrives.
        click(poll, "Reciter B");
        submit.performClick();
        until("the toast", () -> "Submitted, thank you".equals(ShadowToast.getTextOfLatestToast()));
        // After success, the poll's id "6" is stored as submitted and the same screen switches to
        // the results view without reopening.
        assertTrue(MyApplication.getInstance().getSettings().getPollSubmitted().contains("6"));
        assertEquals(View.GONE, submit.getVisibility());
        assertEquals(View.VISIBLE, poll.findViewById(R.id.text_poll_percent).getVisibility());
        assertEquals(View.GONE, poll.findViewById(R.id.radio_options).getVisibility());
    }

    @Test
    public void programsListGenresAndOpenAShow() {
        // Code 4 is programs. Each genre row holds an inner list, and the first genre's first show
        // is show 12.
        MainActivity programs = StartApp.open(4, null, null, -1);
        assertTrue(texts(programs).containsAll(List.of("تلاوات", "تفسير")));
        RecyclerView firstGenre = programs.findViewById(R.id.category_recycler);
        firstGenre.getChildAt(0).performClick();
        Intent detail = shadowOf(programs).getNextStartedActivity();
        assertEquals(10, detail.getIntExtra("req_frag", -1));
        assertEquals("12", detail.getStringExtra("media_id"));
    }

    @Test
    public void categoryFromProgramsPagesOnScrollAndOpensAShow() {
        MainActivity programs = StartApp.open(4, null, null, -1);
        RecyclerView genres = programs.findViewById(R.id.recycler_main);
        // The fourth genre is bound only after it is scrolled to. Settling lets its holder bind
        // before findViewHolderForAdapterPosition reads it.
        genres.scrollToPosition(3);
        settle(3);
        View lastGenre = genres.findViewHolderForAdapterPosition(3).itemView;
        // Its "more" link starts the category screen (code 31) with the genre's Note, id "4",
        // which follow() then opens.
        lastGenre.findViewById(R.id.ll_more).performClick();
        Intent more = shadowOf(programs).getNextStartedActivity();
        assertEquals(31, more.getIntExtra("req_frag", -1));
        assertEquals("4", ((Note) more.getParcelableExtra("parcebleModel")).getId());
        MainActivity category = follow(more);
        assertEquals("تذكرة يومية", text(category, R.id.text_title));
        RecyclerView grid = category.findViewById(R.id.recycler_main);
        assertEquals(30, grid.getAdapter().getItemCount());
        // 30 rows come first and a scroll loads a page of 5, reaching 35. That short page ends
        // paging, so the next scroll starts no load.
        assertTrue(scrollToEnd(category));
        assertEquals(35, grid.getAdapter().getItemCount());
        assertFalse("a page of 5 ends paging", scrollToEnd(category));
        // Child 1 of the grid is show 402.
        grid.getChildAt(1).performClick();
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertEquals(10, detail.getIntExtra("req_frag", -1));
        assertEquals("402", detail.getStringExtra("media_id"));
    }

    @Test
    public void searchAsYouTypeFiltersByCategoryAndOpensResults() {
        MainActivity search = StartApp.open(6, null, null, -1);
        // Category row 2 is "Talks", as the labels read below show. With "qu", only the programs
        // row shows, with one result.
        search.findViewById(R.id.rl_category).performClick();
        pick(2);
        this.<TextView>view(search, R.id.tv_search).setText("qu");
        settle(3);
        assertTrue("only Talks", texts(search).containsAll(List.of("Programs", "1 results found", "فتاوى على الهواء")));
        search.findViewById(R.id.rl_category).performClick();
        pick(0);
        // Back on "All", "questions" still finds one program. The episodes row binds only after
        // scrolling to row 1, where two episodes show.
        this.<TextView>view(search, R.id.tv_search).setText("questions");
        settle(3);
        assertTrue(texts(search).containsAll(List.of("Programs", "1 results found", "فتاوى على الهواء")));
        RecyclerView results = search.findViewById(R.id.recycler_main);
        results.scrollToPosition(1);
        settle(3);
        assertTrue(texts(search).containsAll(List.of("Episodes", "2 results found", "Fasting questions")));
        search.findViewById(R.id.rl_category).performClick();
        assertEquals(List.of("All", "Quran", "Talks"), pick(-1));
        // With the query still "questions", "Quran" finds nothing and the error text reads "No
        // data found".
        pick(1);
        assertEquals("Quran", text(search, R.id.text_category));
        assertEquals("No data found", text(search, R.id.tv_error_msg));
        search.findViewById(R.id.rl_category).performClick();
        // Back on "Talks", the program result opens show 31. Scrolling to the episodes row then
        // lets an episode start song 941.
        pick(2);
        click(search, "فتاوى على الهواء");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(10, detail.getIntExtra("req_frag", -1));
        assertEquals("31", detail.getStringExtra("media_id"));
        results.scrollToPosition(1);
        settle(3);
        click(search, "Fasting questions");
        assertEquals("941", shadowOf(search).getNextStartedService().getStringExtra("song_id"));
        assertEquals("Fasting questions", SongService.currentSongTitle);
    }

    @Test
    public void searchMoreShowsFourMoreOfItsOwnRow() {
        MainActivity search = StartApp.open(6, null, null, -1);
        // Query "1" fills both rows, and scrolling down and back binds them. The programs row's
        // "more" tap then grows that row's inner list to 8 items.
        this.<TextView>view(search, R.id.tv_search).setText("1");
        settle(3);
        RecyclerView results = search.findViewById(R.id.recycler_main);
        results.scrollToPosition(1);
        settle(3);
        assertTrue(texts(search).containsAll(List.of("Episodes", "2 results found")));
        results.scrollToPosition(0);
        settle(3);
        View programs = results.findViewHolderForAdapterPosition(0).itemView;
        programs.findViewById(R.id.tv_more).performClick();
        settle(3);
        assertEquals(8, ((RecyclerView) programs.findViewById(R.id.category_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void showDetailShowsTheShowAndPlaysAnEpisode() {
        MainActivity show = StartApp.open(10, "12", null, 4);
        // Show 12's detail page shows its name, description and section titles, and an episode tap
        // plays song 902 through SongService.
        assertEquals("تلاوات الفجر", text(show, R.id.text_name));
        assertEquals("تلاوات خاشعة مع صلاة الفجر", text(show, R.id.text_description));
        assertTrue(texts(show).containsAll(List.of("Episodes", "Related shows", "Surat Al-Mulk")));
        click(show, "Surat Al-Mulk");
        assertEquals("902", shadowOf(show).getNextStartedService().getStringExtra("song_id"));
        assertEquals("Surat Al-Mulk", SongService.currentSongTitle);
        RecyclerView sections = show.findViewById(R.id.recycler_main);
        // keyIndex finds the "Related shows" section row. Its first related show opens show 13.
        RecyclerView related = sections.findViewHolderForAdapterPosition(keyIndex(show, "Related shows")).itemView
                .findViewById(R.id.category_recycler);
        related.getChildAt(0).performClick();
        assertEquals("13", shadowOf(show).getNextStartedActivity().getStringExtra("media_id"));
    }

    @Test
    public void ratingIsStoredAndAveraged() throws Exception {
        // Rating is tried with a signed-in user created through AccountJobsTest's helpers.
        AccountJobsTest.signIn(AccountJobsTest.email("rate"), "rate12345");
        MainActivity show = StartApp.open(10, "21", null, -1);
        RatingBar stars = show.findViewById(R.id.rating_bar);
        assertEquals(0f, stars.getRating(), 0f);
        // A tap at 70% of the bar's width must set a rating above zero. Only the value read back
        // is compared, not a fixed star count.
        tapAt(stars, 0.7f);
        float given = stars.getRating();
        assertTrue(given > 0);
        settle(3);
        // A second screen for show 21 must load the same rating once the write has settled.
        assertEquals(given, this.<RatingBar>view(StartApp.open(10, "21", null, -1), R.id.rating_bar).getRating(), 0f);
    }

    @Test
    public void ratingSignedOutAsksToSignIn() {
        MainActivity show = StartApp.open(10, "22", null, -1);
        // Signed out, a tap on the stars opens a dialog with a sign-up button.
        tapAt(show.findViewById(R.id.rating_bar), 0.5f);
        settle(3);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_up).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_up).performClick();
        // Sign-up starts code 13. A second read of started activities returns null, so it was
        // started once.
        assertEquals(13, shadowOf(show).getNextStartedActivity().getIntExtra("req_frag", -1));
        assertNull("the sign-in screen is started once", shadowOf(show).getNextStartedActivity());
    }

    @Test
    public void myListTogglesForTheUser() throws Exception {
        AccountJobsTest.signIn(AccountJobsTest.email("mylist"), "list12345");
        MainActivity show = StartApp.open(10, "13", null, -1);
        assertEquals("Add to my list", text(show, R.id.text_add_to_list));
        // Three taps alternate the label, and each waits for its reply before the text is checked.
        for (String after : new String[] {"Remove from my list", "Add to my list", "Remove from my list"}) {
            show.findViewById(R.id.text_add_to_list).performClick();
            settle(3);
            assertEquals(after, text(show, R.id.text_add_to_list));
        }
        // Reopening after an odd number of taps shows the show still in the list.
        assertEquals("Remove from my list", text(StartApp.open(10, "13", null, -1), R.id.text_add_to_list));
    }

    @Test
    public void episodeFavouriteShowsAndFollowsEachTap() throws Exception {
        AccountJobsTest.signIn(AccountJobsTest.email("favaudio"), "fav12345");
        MainActivity show = StartApp.open(10, "13", null, -1);
        RecyclerView sections = show.findViewById(R.id.recycler_main);
        RecyclerView episodes = sections.findViewHolderForAdapterPosition(keyIndex(show, "Episodes")).itemView
                .findViewById(R.id.category_recycler);
        // The favourite icon of the first episode in the Episodes section.
        ImageView favourite = episodes.getChildAt(0).findViewById(R.id.image_favourite);
        assertTrue(favourite.isShown());
        // Icons are compared by constant state, because drawables loaded from the same resource
        // share one state even when they are separate objects. The expected order is selected,
        // then back to normal.
        for (int icon : new int[] {R.drawable.ic_favourite_selected, R.drawable.ic_favorite_normal}) {
            favourite.performClick();
            settle(3);
            assertEquals(show.getDrawable(icon).getConstantState(), favourite.getDrawable().getConstantState());
        }
    }

    @Test
    public void shareSendsAShortLinkThatLeadsToTheShow() throws Exception {
        MainActivity show = StartApp.open(10, "32", null, -1);
        show.findViewById(R.id.btn_share).performClick();
        // The share intent is started only after the short link comes back, so the test waits for
        // it.
        until("the share", () -> shadowOf(show).peekNextStartedActivity() != null);
        Intent share = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text holds the title on the first line and the short link on the second.
        String[] text = share.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals("أذكار المساء", text[0]);
        // Fetching the short link from the stub returns JSON whose data.full_url must hold the
        // show id as a path segment and contain no spaces.
        try (okhttp3.Response link = new OkHttpClient().newCall(new Request.Builder().url(text[1]).build()).execute()) {
            String full = new JSONObject(link.body().string()).getJSONObject("data").getString("full_url");
            assertTrue(full, full.contains("/32/") && !full.contains(" "));
        }
    }

    @Test
    public void homeAndTheTopBarOpenTheirScreens() {
        // Code 3 is home. Each tab tap starts MainActivity again, and follow() opens it to check
        // which fragment it shows.
        MainActivity home = StartApp.open(3, null, null, -1);
        PageTopView top = home.findViewById(R.id.page_top_view);
        top.searchTab.performClick();
        assertTrue(shown(follow(shadowOf(home).getNextStartedActivity())) instanceof SearchFragment);
        top.scheduleTab.performClick();
        assertTrue(shown(follow(shadowOf(home).getNextStartedActivity())) instanceof ScheduleFragment);
        home.findViewById(R.id.btn_mosque).performClick();
        assertTrue(shown(follow(shadowOf(home).getNextStartedActivity())) instanceof ProgramsFragment);
        MainActivity show = StartApp.open(10, "12", null, -1);
        // On show detail, the top bar's back button finishes the activity.
        this.<PageTopView>view(show, R.id.page_top_view).backButton.performClick();
        assertTrue(show.isFinishing());
    }

    // ------------------------------------------------------------ helpers (also ContentBranchesTest's)

    /** Taps "take part" on the poll at index and opens the poll screen it starts. */
    static MainActivity openPoll(MainActivity polls, int index) {
        // The poll row's "take part" button must start code 9 with the poll as an Outline. The row
        // at index must already be laid out as a child.
        RecyclerView list = polls.findViewById(R.id.recycler_main);
        list.getChildAt(index).findViewById(R.id.btn_subscribe_now).performClick();
        Intent intent = shadowOf(polls).getNextStartedActivity();
        assertEquals(9, intent.getIntExtra("req_frag", -1));
        assertTrue(intent.<Parcelable>getParcelableExtra("parcebleModel") instanceof Outline);
        return follow(intent);
    }

    /** The poll screen's own send button (each question's card holds a hidden one of that id too). */
    static View submitButton(MainActivity poll) {
        // findViewById returns the first match in tree order, which can be a card's hidden button.
        // Starting from the submit spinner's parent reaches the screen's own button instead.
        return ((View) poll.findViewById(R.id.progressBar_submit).getParent()).findViewById(R.id.btn_submit_poll);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(MainActivity activity, int id) {
        // The unchecked cast lets each caller choose the view type; a wrong type fails where the
        // caller uses it.
        return (T) activity.findViewById(id);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> texts(MainActivity activity) {
        // Collects the visible texts of the whole window through StartApp.visibleTexts.
        return StartApp.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The open drop-down: its labels (index -1), or taps its row at index. */
    static List<String> pick(int index) {
        // Reads the latest popup window of the application, so a drop-down must have been opened
        // just before the call.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycler_popup);
        // The list is measured and laid out by hand so its rows exist as children to read and tap.
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.text_popup_item)).getText().toString());
        }
        // Labels are read before the tap. With -1 nothing is tapped, and settle runs either way.
        if (index >= 0) list.getChildAt(index).performClick();
        settle(3);
        return labels;
    }

    /** A finger tap at this fraction of the view's width. */
    static void tapAt(View v, float fraction) {
        long t = SystemClock.uptimeMillis();
        // For example, a 300-pixel-wide bar and fraction 0.7 give x = 210 at half height. Down and
        // up 50 ms apart at the same point make a tap, not a drag.
        float x = v.getWidth() * fraction, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Scrolls the grid to its end; whether that started loading a page (its spinner showed). */
    static boolean scrollToEnd(MainActivity activity) {
        NestedScrollView scroll = activity.findViewById(R.id.nested_scroll_view);
        scroll.fullScroll(View.FOCUS_DOWN);
        // Android tells scroll listeners when it draws the next frame; Robolectric draws none.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Read before settle, because settling lets the page load finish and hide the spinner.
        boolean loading = activity.findViewById(R.id.fl_paging_progress).getVisibility() == View.VISIBLE;
        settle(3);
        return loading;
    }

    /** Row index of a section title in a sectioned list (the map's order). */
    static int keyIndex(MainActivity activity, String title) {
        // Walks only the bound children, so the section must be laid out. An absent title fails
        // with an AssertionError naming it.
        RecyclerView sections = activity.findViewById(R.id.recycler_main);
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (title.contentEquals(((TextView) sections.getChildAt(i).findViewById(R.id.category_title)).getText())) return i;
        }
        throw new AssertionError("no section " + title);
    }
}
