/*
 * Checks the rules the account jobs rest on, using the helpers of AccountJobsTest. Local form
 * checks must mark one field and start nothing. Server error messages must show as toasts. Replies
 * that cannot be read must count as failures. A stored user without an id must count as signed
 * out. Table-driven tests open a screen by code, type the field/text pairs, tap, and then assert
 * the error along with the absence of a started screen or toast. The error-reply tests either send
 * real requests to the stub backend or hand a body straight to a fragment's FetchListener through
 * reply.
 */
package com.my.tv.startfmmobile.fragments;

import static com.my.tv.startfmmobile.StartApp.open;
import static com.my.tv.startfmmobile.StartApp.shown;
import static com.my.tv.startfmmobile.StartApp.until;
import static com.my.tv.startfmmobile.fragments.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: form checks, the error replies read, signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private static final String SHORT = "The password must have at least 8 characters";
    /**
     * An HTML error page instead of JSON: a reply that no screen can read.
     */
    private static final String PAGE = "<html><body><h1>502 Bad Gateway</h1></body></html>";

    @Test
    public void formChecksMarkTheFirstBadFieldAndSendNothing() {
        // screen code, media id, button, field that gets the error, its text, then field id / typed text pairs
        Object[][] checks = {
                {19, null, R.id.btn_sign_in, R.id.et_view_username, "Please enter your name", R.id.et_view_username, "  "},
                {19, null, R.id.btn_sign_in, R.id.et_view_username, "Please enter a valid email", R.id.et_view_username, "sara.mail.example"},
                {19, null, R.id.btn_sign_in, R.id.et_view_password, "The password is too long",
                        R.id.et_view_username, "a@mail.example", R.id.et_view_password, "x".repeat(33)},
                {20, null, R.id.btn_sign_in, R.id.et_view_username, "Please enter your name"},
                {20, null, R.id.btn_sign_in, R.id.et_view_password, SHORT, R.id.et_view_username, "Ali", R.id.et_view_password, "1234567"},
                {20, null, R.id.btn_sign_in, R.id.et_view_email, "Please enter your email",
                        R.id.et_view_username, "Ali", R.id.et_view_password, "ali12345"},
                {22, null, R.id.btn_send, R.id.et_view_email, "Please enter your email"},
                {23, "ABCD2345", R.id.btn_reset, R.id.et_view_reset_key, "Please enter the code from your email"},
                {23, "ABCD2345", R.id.btn_reset, R.id.et_view_new_pass, SHORT, R.id.et_view_reset_key, "ABCD2345"},
                {25, null, R.id.btn_reset, R.id.et_view_new_pass, SHORT, R.id.et_view_old_password, "old12345"},
                {28, null, R.id.btn_send, R.id.et_name, "Please enter your name"},
                {28, null, R.id.btn_send, R.id.et_mail, "Please enter a valid email", R.id.et_name, "Ali", R.id.et_mail, "ali.mail.example"},
                {28, null, R.id.btn_send, R.id.et_message, "Please enter a message",
                        R.id.et_name, "Ali", R.id.et_mail, "ali@mail.example", R.id.et_mobile_number, "+971501234567"},
        };
        for (Object[] check : checks) {
            MainActivity screen = open((Integer) check[0], (String) check[1], null, -1);
            // Typed pairs start at index 5; a row with only five entries types nothing, so it
            // checks the all-empty form.
            for (int i = 5; i < check.length; i += 2) type(screen, (Integer) check[i], (String) check[i + 1]);
            tap(screen, (Integer) check[2]);
            // getError returns a CharSequence, so String.valueOf turns it into a String that
            // equals the expected text; a missing error reads as "null".
            assertEquals(check[4], String.valueOf(field(screen, (Integer) check[3]).getError()));
            assertNull(shadowOf(screen).getNextStartedActivity());
            // No toast shows that no reply came back, so nothing reached the backend.
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void signInAndSignUpShowTheServersError() throws Exception {
        String email = email("rules");
        // The account is registered but never verified.
        String id = post("/api/auth/register", "name", "Nada", "email", email, "password", "nada12345",
                "password_confirmation", "nada12345").optJSONObject("data").optString("id");
        // A wrong password must show the server's own message as a toast and start nothing.
        MainActivity login = signInAs(email, "nada54321");
        until("the toast", () -> "These credentials do not match our records.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The right password on an unverified account shows a toast and starts verification (26)
        // with the account id.
        MainActivity unverified = signInAs(email, "nada12345");
        until("the next screen", () -> shadowOf(unverified).peekNextStartedActivity() != null);
        assertEquals("Your account is not verified. Please check your email.", ShadowToast.getTextOfLatestToast());
        assertEquals(id, next(unverified, 26).getIntent().getStringExtra("media_id"));
        // Handing the sign-in listener an HTML page afterwards starts nothing more.
        reply(unverified, "requestCallback", PAGE);
        assertNull(shadowOf(unverified).getNextStartedActivity());
        MainActivity change = open(25, null, null, -1);
        type(change, R.id.et_view_old_password, "nada12345");
        type(change, R.id.et_view_new_pass, "nada00000");
        type(change, R.id.et_view_confirm_new_pass, "nada00000");
        tap(change, R.id.btn_reset);
        until("the next screen", () -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        next(change, 13);
        // Registering the same address again must show the server's taken-email message.
        MainActivity register = open(20, null, null, -1);
        type(register, R.id.et_view_username, "Nada");
        type(register, R.id.et_view_email, email);
        type(register, R.id.et_view_password, "nada12345");
        type(register, R.id.et_view_confirm_password, "nada12345");
        tap(register, R.id.btn_sign_in);
        until("the toast", () -> "The email has already been taken.".equals(ShadowToast.getTextOfLatestToast()));
        // A 256-character name with a fresh email gets the server's generic validation message,
        // and no screen is started.
        type(register, R.id.et_view_username, "N".repeat(256));
        type(register, R.id.et_view_email, email("long"));
        tap(register, R.id.btn_sign_in);
        until("the toast", () -> "The given data was invalid.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aReplyThatIsNotJsonOrARefusalIsAFailure() throws Exception {
        signIn(email("unread"), "unre12345");
        // The token is saved to show that no failed reply touches the stored user.
        String token = user().getToken();
        // screen code, its listener field, the reply
        Object[][] replies = {{20, "requestCallback", PAGE}, {24, "requestCallback", PAGE}, {25, "requestCallback", PAGE},
                {25, "requestCallback", "{\"success\":\"no\",\"data\":{}}"}, {23, "resetCallback", "{\"error\":\"TOKEN_NOT_MATCH\"}"},
                {26, "requestCallback", PAGE}};
        for (Object[] r : replies) {
            MainActivity screen = open((Integer) r[0], "ABCD2345", null, -1);
            reply(screen, (String) r[1], (String) r[2]);
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
            // Every failure leaves the stored user's token as it was.
            assertEquals(token, user().getToken());
        }
    }

    @Test
    public void passwordScreensShowTheServersError() throws Exception {
        MainActivity forgot = open(22, null, null, -1);
        // A fresh address has no account, so forgot-password gets the server's not-found message.
        type(forgot, R.id.et_view_email, email("nobody"));
        tap(forgot, R.id.btn_send);
        until("the toast", () -> "We can't find a user with that email address.".equals(ShadowToast.getTextOfLatestToast()));
        // The typed key matches the one the screen was opened with, so the local check passes, but
        // no such token was mailed and the server refuses it.
        MainActivity reset = open(23, "ABCD2345", null, -1);
        type(reset, R.id.et_view_reset_key, "ABCD2345");
        type(reset, R.id.et_view_new_pass, "none12345");
        tap(reset, R.id.btn_reset);
        until("the toast", () -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        signIn(email("oldpass"), "oldp12345");
        MainActivity change = open(25, null, null, -1);
        // A wrong old password is caught by the server, not by the form.
        type(change, R.id.et_view_old_password, "oldp00000");
        type(change, R.id.et_view_new_pass, "newp12345");
        type(change, R.id.et_view_confirm_new_pass, "newp12345");
        tap(change, R.id.btn_reset);
        until("the toast", () -> "The old password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        for (MainActivity screen : new MainActivity[] {forgot, reset, change}) {
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void accountVerificationAndContactShowTheServersError() throws Exception {
        String email = email("stale");
        signIn(email, "stal12345");
        UserModel stale = user();
        // Changing the password over HTTP gives the server a new token, so the one stored on this
        // device no longer matches.
        post("/api/auth/change_password", "X-API-KEY", stale.getToken(), "old_password", "stal12345",
                "password", "stal54321", "password_confirmation", "stal54321");
        MainActivity account = open(24, null, null, -1);
        // Saving the account with the old token is refused, and the stored name stays as it was.
        tap(account, R.id.btn_reset);
        until("the toast", () -> "The code does not match".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(stale.getFirstName(), user().getFirstName());
        // The account was verified by signIn, so asking for another code is refused.
        MainActivity verification = open(26, stale.getUserId(), null, -1);
        tap(verification, R.id.btn_resend);
        until("the toast", () -> "This account is already verified. Please sign in.".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity contact = open(28, null, null, -1);
        type(contact, R.id.et_name, "Ali");
        type(contact, R.id.et_mail, "ali@mail.example");
        type(contact, R.id.et_mobile_number, "+971501234567");
        type(contact, R.id.et_message, "Hello");
        // No category was chosen, and the form sends anyway, so the server's required-field
        // message is shown.
        tap(contact, R.id.btn_send);
        until("the toast", () -> "The contact_type field is required".equals(ShadowToast.getTextOfLatestToast()));
        for (MainActivity screen : new MainActivity[] {account, verification, contact}) {
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aUserWithoutIdCountsAsSignedOut() {
        // A user with an email and a token but no id reads back as null through user().
        UserModel left = new UserModel();
        left.setEmail("gone@mail.example");
        left.setToken("revoked");
        MyApplication.getInstance().getSettings().saveUserInfo(left);
        assertNull(user());
        MainActivity screen = open(14, null, null, -1);
        // From the frequencies screen (14), the profile button then leads to the sign-in form.
        tap(screen, R.id.btn_profile);
        assertTrue(shown(next(screen, 13)) instanceof LoginFragment);
        MainActivity change = open(25, null, null, -1);
        type(change, R.id.et_view_old_password, "gone12345");
        type(change, R.id.et_view_new_pass, "gone54321");
        type(change, R.id.et_view_confirm_new_pass, "gone54321");
        // With no user stored, the change form sends nothing: the button stays shown and no toast
        // appears.
        tap(change, R.id.btn_reset);
        assertTrue(change.findViewById(R.id.btn_reset).isShown());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Opens sign-in (19), types both fields and taps without waiting, so callers poll for the
     * outcome themselves.
     */
    private static MainActivity signInAs(String email, String password) {
        MainActivity login = open(19, null, null, -1);
        type(login, R.id.et_view_username, email);
        type(login, R.id.et_view_password, password);
        tap(login, R.id.btn_sign_in);
        return login;
    }
}
