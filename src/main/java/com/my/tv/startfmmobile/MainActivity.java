/*
 * Hosts a single fragment chosen by an integer code from the launching intent, and forwards back
 * presses and permission results to the fragment it holds. onCreate sets a secure window, loads
 * the layout with its fragment container, then reads the intent extras, which showFragment maps to
 * a fragment. Screens that have a title are reported to Firebase Analytics before the fragment is
 * added. On creation, any ringtone left in the notification publisher is stopped. A detail screen
 * opened from a notification is sent back to home after a permission result.
 */
package com.my.tv.startfmmobile;

import ae.admedia.qurankareem.R;

import android.content.Intent;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.base.BaseActivity;
import com.my.tv.startfmmobile.fragments.AccountFragment;
import com.my.tv.startfmmobile.fragments.BookmarkFragment;
import com.my.tv.startfmmobile.fragments.CatchupFragment;
import com.my.tv.startfmmobile.fragments.CategoryFragment;
import com.my.tv.startfmmobile.fragments.ChangePasswordFragment;
import com.my.tv.startfmmobile.fragments.CompetitionFragment;
import com.my.tv.startfmmobile.fragments.ContactUsFragment;
import com.my.tv.startfmmobile.fragments.CustomTextFragment;
import com.my.tv.startfmmobile.fragments.EventFragment;
import com.my.tv.startfmmobile.fragments.FavouriteFragment;
import com.my.tv.startfmmobile.fragments.ForgotPasswordFragment;
import com.my.tv.startfmmobile.fragments.FrequencyFragment;
import com.my.tv.startfmmobile.fragments.HomeFragment;
import com.my.tv.startfmmobile.fragments.LoginFragment;
import com.my.tv.startfmmobile.fragments.MoreFragment;
import com.my.tv.startfmmobile.fragments.MosqueFragment;
import com.my.tv.startfmmobile.fragments.PdfViewerFragment;
import com.my.tv.startfmmobile.fragments.PollFragment;
import com.my.tv.startfmmobile.fragments.PrayerFragment;
import com.my.tv.startfmmobile.fragments.ProfileFragment;
import com.my.tv.startfmmobile.fragments.ProgramsFragment;
import com.my.tv.startfmmobile.fragments.QuranPartsFragment;
import com.my.tv.startfmmobile.fragments.RegisterFragment;
import com.my.tv.startfmmobile.fragments.ResetPasswordFragment;
import com.my.tv.startfmmobile.fragments.ScheduleFragment;
import com.my.tv.startfmmobile.fragments.SearchFragment;
import com.my.tv.startfmmobile.fragments.ShowDetailFragment;
import com.my.tv.startfmmobile.fragments.VerificationFragment;
import com.my.tv.startfmmobile.fragments.WebViewFragment;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.services.LocalNotificationPublisher;

public class MainActivity extends BaseActivity {

    /**
     * Set to this in onCreate before readIntentExtras runs, because the analytics calls in
     * showFragment use it.
     */
    private MainActivity activity;
    /**
     * The fragment built or found by the last showFragment call; back presses and permission
     * results are routed by its type.
     */
    public Fragment currentFragment;
    public int requestedFragment;
    public boolean fromNotification;
    /**
     * Stays -1 when the intent carries no notification type.
     */
    public int notificationType = -1;

    private void readIntentExtras() {

        DebugLog.log("onReceive123_ringtone", String.valueOf(LocalNotificationPublisher.currentRingtone));

        // The publisher keeps its ringtone in a static field, so creating this activity stops a
        // sound started elsewhere in the process.
        Ringtone ringtone = LocalNotificationPublisher.currentRingtone;
        if (ringtone != null) {
            ringtone.stop();
        }

        int dataType;
        String mediaId;
        String isRadio;

        notificationType = getIntent().getIntExtra("notification_type", -1);
        DebugLog.log("service1111_notification_type1111", String.valueOf(notificationType));

        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        DebugLog.log("service1111_from_notification1111", String.valueOf(fromNotification));

        // With no req_frag extra the code defaults to 3, which showFragment maps to the home
        // screen.
        requestedFragment = getIntent().getIntExtra("req_frag", 3);
        mediaId = getIntent().getStringExtra("media_id");
        // Null when the extra is absent; it is passed on to the fragments as is.
        Parcelable parcelable = getIntent().getParcelableExtra("parcebleModel");
        dataType = getIntent().getIntExtra("data_type", -1);
        isRadio = getIntent().getStringExtra("is_radio");

        // Fragments receive an empty id rather than null. isRadio is passed on as is and may be
        // null.
        if (mediaId == null) {
            mediaId = "";
        }

        showFragment(requestedFragment, mediaId, isRadio, dataType, parcelable);

        DebugLog.log("view1234_req_frag", String.valueOf(requestedFragment));
        DebugLog.log("view1234_parcebleModel", String.valueOf(parcelable));
    }

    /**
     * Codes missing from the switch leave currentFragment as it was, which is null on the first
     * call, so nothing is shown. Only some cases set a title, and only titled screens are
     * reported, so codes 8 and 14, for example, are added without an analytics report.
     */
    public void showFragment(int requestedFragment, String mediaId, String isRadio, int dataType, Parcelable parcelableModel) {
        String title = "";

        switch (requestedFragment) {

            case 3:
                currentFragment = HomeFragment.newInstance(mediaId, isRadio);
                title = "Home page";
                break;
            case 5:
                currentFragment = CatchupFragment.newInstance(mediaId, isRadio);
                title = "Catchup page";
                break;
            case 4:
                currentFragment = ProgramsFragment.newInstance(mediaId, isRadio);
                title = "Programs";
                break;
            case 7:
                currentFragment = ScheduleFragment.newInstance(mediaId, isRadio);
                title = "Schedule";
                break;
            case 2:
                currentFragment = EventFragment.newInstance(mediaId, isRadio);
                title = "Dhikrs";
                break;
            case 1:
                currentFragment = CompetitionFragment.newInstance(mediaId, isRadio);
                title = "Competition";
                break;
            case 9:
                currentFragment = PollFragment.newInstance(mediaId, isRadio, parcelableModel);
                break;
            case 8:
                currentFragment = MoreFragment.newInstance(mediaId, isRadio);
                break;
            case 6:
                currentFragment = SearchFragment.newInstance(mediaId, isRadio);
                title = "Search page";
                break;
            case 11:
                currentFragment = PrayerFragment.newInstance(mediaId, isRadio);
                title = "Prayer Page";
                break;
            case 12:
                currentFragment = MosqueFragment.newInstance(mediaId, isRadio);
                title = "Mosque Page";
                break;
            case 14:
                currentFragment = FrequencyFragment.newInstance(mediaId, isRadio);
                break;
            case 18:
                currentFragment = PdfViewerFragment.newInstance(mediaId, parcelableModel);
                title = "Quran Kareem";
                break;
            case 13:
                if (MyApplication.getInstance().getSettings().getUserInfo() != null) {
                    currentFragment = ProfileFragment.newInstance(mediaId, isRadio);
                } else {
                    // No signed-in user: show the login screen instead
                    currentFragment = LoginFragment.newInstance(mediaId, isRadio);
                }
                break;
            case 17:
                currentFragment = WebViewFragment.newInstance(mediaId);
                break;
            case 20:
                currentFragment = RegisterFragment.newInstance(mediaId, isRadio);
                break;
            case 19:
                currentFragment = LoginFragment.newInstance(mediaId, isRadio);
                break;
            case 10:
                // The detail screen takes dataType without a parcelable, while the category screen
                // (31) takes both.
                currentFragment = ShowDetailFragment.newInstance(mediaId, dataType);
                break;
            case 21:
                currentFragment = FavouriteFragment.newInstance(mediaId, isRadio);
                break;
            case 22:
                currentFragment = ForgotPasswordFragment.newInstance(mediaId, isRadio);
                break;
            case 23:
                currentFragment = ResetPasswordFragment.newInstance(mediaId, isRadio);
                break;
            case 24:
                currentFragment = AccountFragment.newInstance(mediaId, isRadio);
                break;
            case 25:
                currentFragment = ChangePasswordFragment.newInstance(mediaId, isRadio);
                break;
            case 26:
                currentFragment = VerificationFragment.newInstance(mediaId, isRadio);
                break;
            case 27:
                currentFragment = CustomTextFragment.newInstance(mediaId, isRadio);
                break;
            case 28:
                currentFragment = ContactUsFragment.newInstance(mediaId, isRadio);
                break;

            case 29:
                currentFragment = QuranPartsFragment.newInstance(mediaId, isRadio);
                break;
            case 30:
                currentFragment = BookmarkFragment.newInstance(mediaId, isRadio);
                break;
            case 31:
                currentFragment = CategoryFragment.newInstance(mediaId, isRadio, dataType, parcelableModel);
                break;
        }


        // After a configuration change the fragment restored from the saved state stays shown;
        // a second one is not added over it.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // This check runs after the new fragment is built, so when the container already holds a
        // fragment the new instance is dropped. A fragment is therefore only added to an empty
        // container.
        if (restored != null) {
            currentFragment = restored;
            return;
        }

        if (currentFragment != null) {
            if (!TextUtils.isEmpty(title)) {
                // Example: code 3 gives "Home page - " followed by the value of
                // AppConstants.getAppType().
                title = title + " - " + AppConstants.getAppType();
                DebugLog.log("screen1234_screen_name", String.valueOf(title));
                // setCurrentScreen records the screen name, and the view_item event below logs the
                // same name with the category screen.
                FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, title, null);
                Bundle bundle = new Bundle();
                bundle.putString("item_category", "screen");
                bundle.putString("item_name", title);
                FirebaseAnalytics.getInstance(activity).logEvent("view_item", bundle);
            }

            androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The tag is the fragment's class name, so it can be found later by that name. Using
            // add rather than replace is fine because the container is empty at this point.
            fragmentTransaction.add(R.id.fragment_container, currentFragment, currentFragment.getClass().getName());
            // commit is asynchronous, so the fragment attaches on a later pass of the main thread,
            // not before this method returns.
            fragmentTransaction.commit();
        }

    }

    @Override
    public void onBackPressed() {
        // HomeFragment may consume the back press by returning true from onBackIntercepted;
        // otherwise the default back handling runs.
        if (currentFragment instanceof HomeFragment && ((HomeFragment) currentFragment).onBackIntercepted())
            return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log("errorooo123_", "onCreate");
        // FLAG_SECURE blocks screenshots and screen recording, and keeps the window off non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The layout must be set before readIntentExtras, because showFragment looks up and fills
        // fragment_container.
        setContentView(R.layout.activity_main);
        activity = this;
        // Obtains the analytics instance early, so it exists before the first screen report.
        FirebaseAnalytics.getInstance(activity);
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.log("errorooo123_", "onDestroy");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Mosque and home fragments get the result forwarded to them. This chain and the next one
        // are separate, but a fragment belongs to only one of these types.
        if (currentFragment instanceof MosqueFragment) {
            ((MosqueFragment) currentFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (currentFragment instanceof HomeFragment) {
            ((HomeFragment) currentFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (currentFragment instanceof PdfViewerFragment) {
            ((PdfViewerFragment) currentFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (currentFragment instanceof ShowDetailFragment) {
            // When opened from a notification, the detail screen is replaced after any permission
            // result by a new MainActivity on home (req_frag 3). finish and the early return skip
            // the call to super.
            if (fromNotification) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("req_frag", 3);
                activity.startActivity(intent);
                finish();
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
