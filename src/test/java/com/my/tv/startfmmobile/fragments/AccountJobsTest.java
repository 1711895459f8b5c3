/*
 * Drives the account, profile and info screens of MainActivity under Robolectric the way a user
 * would: a test types into fields, clicks views and idles the main looper, then waits with until
 * for replies from the stub backend. A screen is opened by its numeric code through StartApp.open.
 * The next screen comes from the intent the activity started: its req_frag extra must equal the
 * expected code before StartApp.follow opens it. Accounts that a test needs beforehand are built
 * directly over HTTP with post, account and signIn, and mailed codes are read from the stub's
 * outbox. The stored user, read through user(), is the state the screens and the checks share, and
 * the static helpers are reused by AccountRulesTest.
 */
package com.my.tv.startfmmobile.fragments;

import static com.my.tv.startfmmobile.StartApp.follow;
import static com.my.tv.startfmmobile.StartApp.open;
import static com.my.tv.startfmmobile.StartApp.shown;
import static com.my.tv.startfmmobile.StartApp.until;
import static com.my.tv.startfmmobile.StartApp.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.qurankareem.R;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.model.UserModel;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.views.EditTextWithImage;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

/** Each account job from its screen, on typed input, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void signUpStoresTheUserAndOpensVerification() {
        // Sign-up begins on the sign-in screen (code 19), whose sign-up button must start the
        // register screen, code 20.
        MainActivity login = open(19, null, null, -1);
        tap(login, R.id.btn_sign_up);
        MainActivity register = next(login, 20);
        // The nanoTime suffix gives every run a new address, since the backend refuses an email
        // that is already taken.
        String email = email("signup");
        type(register, R.id.et_view_username, "Lina Sami");
        type(register, R.id.et_view_email, email);
        type(register, R.id.et_view_password, "lina12345");
        // The confirmation differs by one character, so the first tap must stop at the mismatch
        // toast without starting a screen.
        type(register, R.id.et_view_confirm_password, "lina12346");
        tap(register, R.id.btn_sign_in);
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_view_confirm_password, "lina12345");
        tap(register, R.id.btn_sign_in);
        // The register reply arrives asynchronously, so the test polls until a screen is started
        // instead of asserting right after the tap.
        until("the next screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        MainActivity verification = next(register, 26);
        // Sign-up stores the user locally, and its id is passed to verification (code 26) as the
        // media_id extra.
        assertEquals(email, user().getEmail());
        assertEquals(user().getUserId(), verification.getIntent().getStringExtra("media_id"));
        assertTrue(shown(verification) instanceof VerificationFragment);
        // Not verified yet, but signed in on this device: the profile's screens work.
        tap(verification, R.id.btn_profile);
        MainActivity profile = next(verification, 13);
        tap(profile, R.id.btn_account);
        MainActivity account = next(profile, 24);
        // The account screen is reached through profile (13) and account (24) even though the
        // account is still unverified.
        type(account, R.id.et_name, "Lina S.");
        tap(account, R.id.btn_reset);
        until("the next screen", () -> shadowOf(account).peekNextStartedActivity() != null);
        assertEquals("Your account has been updated", ShadowToast.getTextOfLatestToast());
        // The stored user's first name follows the edit once the update toast has shown.
        assertEquals("Lina S.", user().getFirstName());
    }

    @Test
    public void signInOpensTheProfile() {
        String email = email("signin");
        // account registers and verifies the address through the stub, so this sign-in can
        // succeed.
        account(email, "sign12345");
        MainActivity login = open(13, null, null, -1);
        type(login, R.id.et_view_username, email);
        // Five characters fail the local 8-character minimum, so the error lands on the field and
        // no screen is started.
        type(login, R.id.et_view_password, "short");
        tap(login, R.id.btn_sign_in);
        assertEquals("The password must have at least 8 characters", field(login, R.id.et_view_password).getError());
        type(login, R.id.et_view_password, "sign12345");
        tap(login, R.id.btn_sign_in);
        until("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Code 13 shows the sign-in form while no user is stored and ProfileFragment once one is,
        // so the same code is both the start and the result here.
        assertTrue(shown(next(login, 13)) instanceof ProfileFragment);
        assertEquals(email, user().getEmail());
        assertTrue(user().getToken().length() > 0);
    }

    @Test
    public void verificationResendsTheCodeAndGoesBackToSignIn() throws Exception {
        String email = email("verify");
        // Registering straight over HTTP leaves the account unverified, with exactly one code mail
        // in the outbox.
        String id = post("/api/auth/register", "name", "Hadi", "email", email, "password", "hadi12345",
                "password_confirmation", "hadi12345").getJSONObject("data").getString("id");
        MainActivity verification = open(26, id, null, -1);
        tap(verification, R.id.btn_resend);
        until("the next screen", () -> shadowOf(verification).peekNextStartedActivity() != null);
        assertEquals("A new verification code has been sent", ShadowToast.getTextOfLatestToast());
        // Two mails: the one sent at registration plus the one the resend asked for.
        assertEquals(2, mails(email).length());
        next(verification, 19);
        // A fresh verification screen is opened to check its separate sign-in button, which must
        // lead to LoginFragment.
        MainActivity again = open(26, id, null, -1);
        tap(again, R.id.btn_sign_in);
        assertTrue(shown(next(again, 19)) instanceof LoginFragment);
    }

    @Test
    public void forgotPasswordMailsACodeThenOpensSignIn() throws Exception {
        String email = email("forgot");
        account(email, "forg12345");
        MainActivity login = open(19, null, null, -1);
        tap(login, R.id.text_forgot_password);
        MainActivity forgot = next(login, 22);
        // An address without an @ fails the local email check before anything is sent.
        type(forgot, R.id.et_view_email, "forgot.mail.example");
        tap(forgot, R.id.btn_send);
        assertEquals("Please enter a valid email", field(forgot, R.id.et_view_email).getError());
        type(forgot, R.id.et_view_email, email);
        tap(forgot, R.id.btn_send);
        until("the next screen", () -> shadowOf(forgot).peekNextStartedActivity() != null);
        assertEquals("We sent you an email to reset your password", ShadowToast.getTextOfLatestToast());
        next(forgot, 19);
        // The newest mail for the address must be the reset mail, which is told apart by its
        // subject.
        assertEquals("Reset your password", last(mails(email)).getString("subject"));
    }

    @Test
    public void resetPasswordWithTheMailedToken() throws Exception {
        String email = email("reset");
        account(email, "rese12345");
        // Forgot-password is requested over HTTP, so the token is read from the stub's outbox
        // rather than through the screen.
        post("/api/auth/forgot_password", "email", email);
        String token = last(mails(email)).getString("code");
        // The reset screen (code 23) is opened with the mailed token as its id argument.
        MainActivity reset = open(23, token, null, -1);
        // A key other than the one the screen was opened with gets the same field error as an
        // empty key.
        type(reset, R.id.et_view_reset_key, "WRONG123");
        type(reset, R.id.et_view_new_pass, "newp12345");
        tap(reset, R.id.btn_reset);
        assertEquals("Please enter the code from your email", field(reset, R.id.et_view_reset_key).getError());
        type(reset, R.id.et_view_reset_key, token);
        tap(reset, R.id.btn_reset);
        until("the next screen", () -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        next(reset, 19);
        // Logging in over HTTP with the new password shows the backend stored it, not only the
        // screen.
        assertTrue(post("/api/auth/login", "email", email, "password", "newp12345").has("data"));
    }

    @Test
    public void profileOpensItsScreensAndLogsOut() throws Exception {
        // signIn saves the user directly, so the profile opens without passing through the sign-in
        // form.
        signIn(email("profile"), "prof12345");
        MainActivity profile = open(13, null, null, -1);
        assertTrue(shown(profile) instanceof ProfileFragment);
        // Each pair is a button id and the screen code its tap must start. getNextStartedActivity
        // consumes the intent, so each tap is checked on its own.
        int[][] items = {{R.id.btn_account, 24}, {R.id.btn_account_setting, 25}, {R.id.btn_favourite, 21}};
        for (int[] item : items) {
            tap(profile, item[0]);
            assertEquals(item[1], shadowOf(profile).getNextStartedActivity().getIntExtra("req_frag", -1));
        }
        // Logout clears the stored user, so user() returns null, and then opens sign-in (19).
        tap(profile, R.id.btn_logout);
        assertNull(user());
        assertTrue(shown(next(profile, 19)) instanceof LoginFragment);
    }

    @Test
    public void myListShowsTheSignedInUsersFavourites() throws Exception {
        signIn(email("mylist"), "myli12345");
        // Marks category 12 as a favourite for this user directly on the analytics endpoint, with
        // the token sent as X-API-KEY, so the list has a show to load.
        call(new Request.Builder().url("https://admin.backend.example/analytics/index.php/endpoint/channel_users/"
                + "favorite_shows?key=stubkey").post(new FormBody.Builder().add("X-API-KEY", user().getToken())
                .add("category_id", "12").build()).build());
        MainActivity profile = open(13, null, null, -1);
        tap(profile, R.id.btn_favourite);
        MainActivity list = next(profile, 21);
        // The list has loaded once the progress bar is gone.
        until("the reply", () -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        String texts = visibleTexts(list.findViewById(R.id.recycler_main)).toString();
        // Either of two titles is accepted, and the collected texts become the failure message.
        assertTrue(texts, texts.contains("Dawn Recitations") || texts.contains("\u062a\u0644\u0627\u0648\u0627\u062a \u0627\u0644\u0641\u062c\u0631"));
        View item = list.findViewById(R.id.recycler_main).findViewById(R.id.media_name);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The show opens the detail screen (code 10) with the category id posted above, "12", as
        // media_id.
        assertEquals(10, detail.getIntExtra("req_frag", -1));
        assertEquals("12", detail.getStringExtra("media_id"));
        // Calling the fragment's showsCallback with an error shows the error view. Retry must then
        // load again and show the list.
        listener(list, "showsCallback").onError("No internet connection. Please try again.");
        list.findViewById(R.id.error_view).findViewById(R.id.btn_error_retry).performClick();
        until("the reply", () -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertTrue(list.findViewById(R.id.recycler_main).isShown());
    }

    @Test
    public void editAccountNameChangesTheStoredName() throws Exception {
        String email = email("account");
        signIn(email, "acco12345");
        MainActivity account = open(24, null, null, -1);
        // The account screen fills the email field from the stored user.
        assertEquals(email, field(account, R.id.et_email).getText().toString());
        // A name of only spaces counts as empty, so the local check refuses it.
        type(account, R.id.et_name, "  ");
        tap(account, R.id.btn_reset);
        assertEquals("Please enter your name", field(account, R.id.et_name).getError());
        type(account, R.id.et_name, "Rami Nour");
        tap(account, R.id.btn_reset);
        until("the next screen", () -> shadowOf(account).peekNextStartedActivity() != null);
        assertEquals("Your account has been updated", ShadowToast.getTextOfLatestToast());
        next(account, 13);
        assertEquals("Rami Nour", user().getFirstName());
        // The backend's login reply carries the new name, so the edit reached the server.
        assertEquals("Rami Nour", post("/api/auth/login", "email", email, "password", "acco12345")
                .getJSONObject("data").getString("name"));
    }

    @Test
    public void changePasswordReplacesTheStoredUser() throws Exception {
        String email = email("change");
        signIn(email, "chan12345");
        // The token is kept to show that the change replaces the stored user.
        String oldKey = user().getToken();
        MainActivity change = open(25, null, null, -1);
        type(change, R.id.et_view_old_password, "chan12345");
        type(change, R.id.et_view_new_pass, "chan54321");
        // The confirmation differs in its last digit, so only the mismatch toast appears.
        type(change, R.id.et_view_confirm_new_pass, "chan54320");
        tap(change, R.id.btn_reset);
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_view_confirm_new_pass, "chan54321");
        tap(change, R.id.btn_reset);
        until("the next screen", () -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(next(change, 13)) instanceof ProfileFragment);
        // After the change the stored user carries a different token, the one the server returned.
        assertNotEquals(oldKey, user().getToken());
        assertTrue(post("/api/auth/login", "email", email, "password", "chan54321").has("data"));
    }

    @Test
    public void contactUsSendsTheFormAndToastsTheReply() {
        // Code 8 is the more menu; its advertise-with-us entry must open the contact form, code
        // 28.
        MainActivity more = open(8, null, null, -1);
        tap(more, R.id.tv_adv_with_us);
        MainActivity contact = next(more, 28);
        type(contact, R.id.et_name, "Mona");
        type(contact, R.id.et_mail, "mona@mail.example");
        // Seven digits fail the phone check; the ten-digit number typed later passes.
        type(contact, R.id.et_mobile_number, "0501234");
        type(contact, R.id.et_message, "Where can I hear the morning show?");
        tap(contact, R.id.btn_send);
        assertEquals("Please enter a valid phone number", field(contact, R.id.et_mobile_number).getError());
        type(contact, R.id.et_mobile_number, "0501234567");
        // The category picker shows a popup. Its RecyclerView is measured and laid out by hand so
        // that its first row exists as a child to click.
        contact.findViewById(R.id.rl_category).performClick();
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycler_popup);
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        list.getChildAt(0).performClick();
        assertEquals("Inquiry", field(contact, R.id.text_category).getText().toString());
        tap(contact, R.id.btn_send);
        until("the toast", () -> "Thank you Mona, your message has been sent".equals(ShadowToast.getTextOfLatestToast()));
        // StubBackend.messages keeps the submitted contact forms, and the last one is this test's.
        Map<String, String> sent = StubBackend.messages().get(StubBackend.messages().size() - 1);
        assertEquals("Where can I hear the morning show?", sent.get("message"));
        // The chosen category is sent as the contact_type field.
        assertEquals("Inquiry", sent.get("contact_type"));
    }

    @Test
    public void privacyPolicyAndTermsShowTheirText() {
        // Each pair is a link id and the index of the heading its text must start with.
        int[][] links = {{R.id.tv_privacy_policy, 0}, {R.id.tv_terms_condition, 1}};
        String[] heads = {"Privacy Policy", "Terms and Conditions"};
        for (int[] link : links) {
            // The more menu is opened again on each pass, because the previous pass left it behind
            // a started screen.
            MainActivity more = open(8, null, null, -1);
            tap(more, link[0]);
            MainActivity text = next(more, 27);
            until("the reply", () -> text.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertTrue(field(text, R.id.text_info).getText().toString().startsWith(heads[link[1]]));
        }
    }

    @Test
    public void aTextScreenPausedWhileLoadingLoadsOnResume() {
        MainActivity more = open(8, null, null, -1);
        tap(more, R.id.tv_privacy_policy);
        // The intent is taken so the text screen can be built by hand through a controller and
        // paused at a chosen moment.
        Intent intent = shadowOf(more).getNextStartedActivity();
        // Holds AsyncTask's serial queue, so the screen's load is still queued when it pauses.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        // setup creates, starts and resumes the screen; pause then comes while its load is still
        // queued behind the held task.
        ActivityController<MainActivity> text = Robolectric.buildActivity(MainActivity.class, intent).setup().pause();
        // Releasing the hold lets the queued load run while the screen is paused.
        hold.countDown();
        // After resume the text must still appear, whatever happened to the load during the pause.
        text.resume();
        until("the reply", () -> text.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertTrue(field(text.get(), R.id.text_info).getText().toString().startsWith("Privacy Policy"));
    }

    @Test
    public void moreMenuOpensItsScreensAndTheWebPage() {
        MainActivity more = open(8, null, null, -1);
        // Pairs of menu entry id and the screen code its tap must start.
        int[][] items = {{R.id.menu_item_catchup, 5}, {R.id.menu_item_program, 12}, {R.id.menu_item_holy_quraan, 29},
                {R.id.menu_item_dhikr, 2}, {R.id.tv_adv_with_us, 28}, {R.id.btn_youtube, 17}};
        for (int[] item : items) {
            tap(more, item[0]);
            assertEquals(item[1], shadowOf(more).getNextStartedActivity().getIntExtra("req_frag", -1));
        }
        // A resolve entry for this package makes the Twitter button's view intent resolve, so the
        // button is expected to target that app by package.
        Intent app = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://twitter.com/example"))
                .setPackage("com.twitter.android");
        android.content.pm.ResolveInfo twitter = new android.content.pm.ResolveInfo();
        twitter.activityInfo = new android.content.pm.ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "Main";
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(app, twitter);
        tap(more, R.id.btn_twitter);
        assertEquals("com.twitter.android", shadowOf(more).getNextStartedActivity().getPackage());
        // The LinkedIn button opens the in-app web screen (code 17), whose WebView must load the
        // URL below.
        tap(more, R.id.btn_linkdin);
        MainActivity web = next(more, 17);
        assertEquals("https://www.instagram.com/example",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void frequenciesListTheCities() {
        RecyclerView rows = open(14, null, null, -1).findViewById(R.id.recycler_main);
        rows.measure(0, 0);
        // Laying the list out 2000 pixels tall gives the rows a place to exist as children before
        // they are read.
        rows.layout(0, 0, 500, 2000);
        assertEquals(8, rows.getAdapter().getItemCount());
        // Each laid-out row adds its name, then its frequency, then ';', so one row's pair must
        // equal the searched entry.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            all.append(((TextView) rows.getChildAt(i).findViewById(R.id.frequency_name)).getText())
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.frequency_time)).getText()).append(';');
        }
        assertTrue(all.toString(), all.toString().contains("\u062f\u0628\u064a88.2 MHZ;"));
    }

    // ------------------------------------------------------------ helpers (also AccountRulesTest's)

    /** The screen the activity started last, which must be code; opened as Android would. */
    static MainActivity next(MainActivity from, int code) {
        // getNextStartedActivity consumes the intent, so a later call sees only later starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A default of -1 makes an intent without req_frag fail the check.
        assertEquals(code, intent.getIntExtra("req_frag", -1));
        return follow(intent);
    }

    /** The text field of a form row: the EditText inside an EditTextWithImage, or the view itself. */
    static TextView field(MainActivity activity, int id) {
        View v = activity.findViewById(id);
        // For an EditTextWithImage, errors and text live on its inner editField, not on the
        // wrapper.
        return v instanceof EditTextWithImage ? ((EditTextWithImage) v).editField : (TextView) v;
    }

    /**
     * setText replaces the whole text, so typing again overwrites the earlier value.
     */
    static void type(MainActivity activity, int id, String text) {
        field(activity, id).setText(text);
    }

    /** The shown fragment's listener held in that field. */
    static FetchTask.FetchListener listener(MainActivity screen, String name) throws Exception {
        // getDeclaredField searches only the fragment's own class, so the field must be declared
        // there, not in a superclass; setAccessible lets a private field be read.
        Field field = shown(screen).getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (FetchTask.FetchListener) field.get(shown(screen));
    }

    /** Hands the listener a reply as FetchTask does with a body it read: started, the body, complete. */
    static void reply(MainActivity screen, String name, String body) throws Exception {
        FetchTask.FetchListener callback = listener(screen, name);
        callback.onLoadingStarted();
        callback.onResponse(body);
        callback.onComplete();
        // Idling the main looper runs any UI work the listener posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs work the click posted, such as starting a screen or showing
        // a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static UserModel user() {
        // Returns null when nothing is stored, and also for a stored user without an id, as
        // AccountRulesTest checks.
        return MyApplication.getInstance().getSettings().getUserInfo();
    }

    static String email(String tag) {
        // nanoTime makes every address new, so tests never collide on a taken email.
        return tag + System.nanoTime() + "@mail.example";
    }

    /** Posts a form to the stub backend as any client would; the reply's JSON. */
    static JSONObject post(String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        return call(new Request.Builder().url("https://backend.example" + path).post(form.build()).build());
    }

    private static JSONObject call(Request request) {
        // The stub backend is started before every direct request, so the helpers work before any
        // screen has opened.
        StubBackend.start();
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            // Any failure, whether network or a body that is not JSON, becomes an AssertionError,
            // so the test fails with its cause.
            return new JSONObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The mails the stub backend sent to this address, oldest first. */
    static JSONArray mails(String email) throws Exception {
        // The reply's data array holds the mails sent to this address.
        return call(new Request.Builder().url("https://backend.example/api/auth/outbox?email=" + email).build())
                .getJSONArray("data");
    }

    static JSONObject last(JSONArray list) throws Exception {
        // An empty array makes getJSONObject(-1) throw JSONException.
        return list.getJSONObject(list.length() - 1);
    }

    /** A new account, verified through the link of its mail; its id. */
    static String account(String email, String password) {
        try {
            // Registers, then verifies with the code from the newest mail, which for a fresh
            // address is the registration mail.
            String id = post("/api/auth/register", "name", "Test User", "email", email, "password", password,
                    "password_confirmation", password).getJSONObject("data").getString("id");
            call(new Request.Builder().url("https://backend.example/api/auth/verify?id=" + id + "&code="
                    + last(mails(email)).getString("code")).build());
            return id;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A new verified account, signed in on this device as the login screen leaves it. */
    static void signIn(String email, String password) throws Exception {
        account(email, password);
        // The login reply's id, username, name, email and token are copied into a UserModel and
        // saved. This gives the stored state a sign-in leaves, without opening the screen.
        JSONObject data = post("/api/auth/login", "email", email, "password", password).getJSONObject("data");
        UserModel user = new UserModel();
        user.setUserId(data.getString("id"));
        user.setUserName(data.getString("username"));
        user.setFirstName(data.getString("name"));
        user.setEmail(data.getString("email"));
        user.setToken(data.getString("token"));
        MyApplication.getInstance().getSettings().saveUserInfo(user);
    }
}
