package com.my.tv.startfmmobile.fragments;

import static com.my.tv.startfmmobile.StartApp.settle;
import static com.my.tv.startfmmobile.fragments.ContentJobsTest.openPoll;
import static com.my.tv.startfmmobile.fragments.ContentJobsTest.submitButton;
import static com.my.tv.startfmmobile.fragments.ContentJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ae.admedia.qurankareem.R;

import android.view.View;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.StartApp;
import com.my.tv.startfmmobile.model.Note;
import com.my.tv.startfmmobile.model.UserModel;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: the branches the content screens rest on (error and empty replies, the submitted-poll rule). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ContentBranchesTest {

    @Test
    public void errorReplyShowsTheMessageAndRetryAsksAgain() {
        MainActivity show = StartApp.open(10, "999", null, -1);
        assertEquals("No internet connection. Please try again.", text(show, R.id.tv_error_msg));
        View retry = show.findViewById(R.id.btn_error_retry);
        assertTrue(retry.isShown());
        retry.performClick();
        assertEquals(View.VISIBLE, show.findViewById(R.id.progressBar).getVisibility());
        settle(3);
        assertTrue(retry.isShown());
    }

    @Test
    public void emptyReplyShowsNoDataWithoutRetry() {
        Note genre = new Note();
        genre.setTitle("99");
        genre.setContent("Nothing here");
        MainActivity category = StartApp.open(31, "", genre, 4);
        assertEquals("No data found", text(category, R.id.tv_error_msg));
        assertEquals(View.GONE, category.findViewById(R.id.btn_error_retry).getVisibility());
    }

    @Test
    public void anErrorKeyInAWriteReplySignsTheUserOut() {
        UserModel stale = new UserModel();
        stale.setUserId("1001");
        stale.setToken("NO-LONGER-VALID");
        MyApplication.getInstance().getAppComponent().saveUserInfo(stale);
        MainActivity show = StartApp.open(10, "12", null, -1);
        show.findViewById(R.id.text_add_to_list).performClick();
        settle(3);
        assertNull(MyApplication.getInstance().getAppComponent().getUserInfo());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_up).isShown());
    }

    @Test
    public void aSubmittedPollShowsItsSharesInsteadOfTheChoice() {
        MyApplication.getInstance().getAppComponent().savePollSubmitted(Set.of("5"));
        MainActivity poll = openPoll(StartApp.open(1, null, null, -1), 0);
        assertEquals(View.GONE, submitButton(poll).getVisibility());
        assertEquals(View.VISIBLE, poll.findViewById(R.id.text_poll_percent).getVisibility());
        assertEquals(View.GONE, poll.findViewById(R.id.radio_options).getVisibility());
        assertTrue(text(poll, R.id.text_poll_percent).matches("\\d+ %"));
    }
}
