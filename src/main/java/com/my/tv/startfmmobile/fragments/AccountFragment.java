/*
 * Shows the stored user's name and email, lets the user edit the name, and posts it to a profile
 * endpoint. onCreate keeps the host activity and reads param1 into pageParam. onCreateView binds
 * the views and fills them from the stored UserModel. A click on save checks the name and, when
 * pageParam is set, starts a FetchTask with requestCallback. That listener keeps state between its
 * callbacks: onLoadingStarted captures the token, email and trimmed name, and getRequestBody sends
 * them. onResponse records an error or saves the returned name, and onComplete or onError
 * relaunches MainActivity with a req_frag value.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.UserModel;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.views.EditTextWithImage;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment implements View.OnClickListener {

    private MainActivity activity;
    private EditTextWithImage nameInput, emailInput;
    private TextView saveButton;
    private ProgressBar progressBar;
    private TextView pageNameView;
    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    /**
     * Copied from the param1 argument in onCreate. A save request is sent only while it is
     * non-null, so a fragment built without param1 checks the name but never posts it.
     */
    private String pageParam;


    public AccountFragment() {
        // Required empty public constructor
    }

    /**
     * param1 becomes pageParam in onCreate, which gates the save request. param2 is stored in the
     * arguments as well.
     */
    public static AccountFragment newInstance(String param1, String param2) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One listener instance serves every save, so its fields keep the previous request's values
     * until they are overwritten. errorMessage starts as null and only onResponse changes it.
     */
    private FetchTask.FetchListener requestCallback = new FetchTask.FetchListener() {

        UserModel profile;
        String errorMessage = null;
        String apiKey = "";
        String name = "";
        String email = "";

        @Override
        public void onLoadingStarted() {
            saveButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
            disableButton();

            // When no user is stored, email and apiKey keep their earlier values, which are empty
            // strings before the first request.
            profile = MyApplication.getInstance().getSettings().getUserInfo();
            if (profile != null) {
                email = profile.getEmail();
                apiKey = profile.getToken();
            }

            // The trimmed name captured here is the value getRequestBody sends. onClick has
            // already rejected a blank one through validateName.
            name = nameInput.editField.getText().toString().trim();
            DebugLog.log("login1234_email", String.valueOf(name));
        }

        @Override
        public void onResponse(String response) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                // An error key takes precedence over success. A reply with neither key leaves
                // errorMessage unchanged, so onComplete counts it as success whenever the value
                // was still null.
                if (jsonObject.has("error")) {
                    errorMessage = jsonObject.getString("error");
                } else if (jsonObject.has("success")) {
                    errorMessage = null;
                    if (jsonObject.has("data")) {
                        JSONObject userData = jsonObject.getJSONObject("data");
                        if (userData.has("name")) {
                            profile.setFirstName(userData.getString("name"));
                        }
                        // The stored user is saved again only when the reply carries a data
                        // object, and name is the only field copied from it.
                        MyApplication.getInstance().getSettings().saveUserInfo(profile);
                    }
                }
            } catch (JSONException e) {
                // A reply that cannot be read is a failure.
                e.printStackTrace();
                errorMessage = activity.getString(R.string.str_error_unknown);
            }
        }

        @Override
        public RequestBody getRequestBody() {
            // Sends the token, email and name captured in onLoadingStarted, plus the channel id,
            // as multipart form fields. The token travels as a form field named X-API-KEY, not as
            // a header.
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            formBuilder.setType(MultipartBody.FORM);
            formBuilder.addFormDataPart("X-API-KEY", apiKey);
            formBuilder.addFormDataPart("email", email);
            formBuilder.addFormDataPart("name", name);
            formBuilder.addFormDataPart("channel_id", AppConstants.urlChannelId);
            return formBuilder.build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            return headers;
        }

        @Override
        public void onError(final String message) {
            // A failed request clears the stored user by saving an empty UserModel. It then
            // relaunches MainActivity with req_frag 19 and finishes this activity.
            MyApplication.getInstance().getSettings().saveUserInfo(new UserModel());
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("req_frag", 19);
            activity.startActivity(intent);
            activity.finish();
        }

        @Override
        public void onComplete() {
            // On success MainActivity is relaunched with req_frag 13 and this activity finishes.
            // On failure the spinner is hidden and the save button is shown and enabled again, so
            // the user can retry.
            if (errorMessage == null) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("req_frag", 13);
                activity.startActivity(intent);
                activity.finish();
            } else {
                saveButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                saveButton.requestFocus();
                enableButton();
            }

            // The toast text is chosen from errorMessage. When it is null, the
            // updated-successfully text is shown. TOKEN_NOT_MATCH maps to the
            // wrong-verification-code text, and any other server string is shown as received.
            Toast.makeText(activity, errorMessage == null ? activity.getString(R.string.login_updated_successfully) : errorMessage.equals("TOKEN_NOT_MATCH") ? activity.getString(R.string.login_wrong_verification_code) : errorMessage, Toast.LENGTH_LONG).show();
        }
    };

    private void bindViews(View rootView) {
        nameInput = rootView.findViewById(R.id.et_name);
        emailInput = rootView.findViewById(R.id.et_email);
        saveButton = rootView.findViewById(R.id.btn_reset);
        progressBar = rootView.findViewById(R.id.progressBar);
        pageNameView = rootView.findViewById(R.id.page_name);
        FrameLayout frameLayout = rootView.findViewById(R.id.ad_view);
        pageTopView = rootView.findViewById(R.id.page_top_view);
        pageBottomView = rootView.findViewById(R.id.page_bottom_view);

        AppUtils.setAntiAlias(saveButton);
        AppUtils.setAntiAlias(pageNameView);

        nameInput.setLogoAndHint(R.drawable.ic_edit_svg, activity.getString(R.string.login_enter_name));

        // The email field shows the stored address but cannot be focused, edited or given a
        // cursor. The email that is sent comes from the stored profile, not from this field.
        emailInput.editField.setFocusable(false);
        emailInput.editField.setEnabled(false);
        emailInput.editField.setCursorVisible(false);

        saveButton.setOnClickListener(this);
    }

    /**
     * With no stored user both fields stay empty. The bottom bar marks the profile button, and the
     * top bar is refreshed.
     */
    private void loadProfile() {
        UserModel profile = MyApplication.getInstance().getSettings().getUserInfo();
        if (profile != null) {
            nameInput.editField.setText(profile.getFirstName());
            emailInput.editField.setText(profile.getEmail());
        }
        pageBottomView.setSelected(pageBottomView.profileButton);
        pageTopView.refresh();
    }

    private void disableButton() {
        saveButton.setEnabled(false);
    }

    private void enableButton() {
        saveButton.setEnabled(true);
    }

    /**
     * The name is trimmed before the check, so input of only spaces such as "   " becomes an empty
     * string. That fails the check and shows the enter-username error on the field.
     */
    private boolean validateName() {
        String name = nameInput.editField.getText().toString().trim();
        if (name.length() <= 0) {
            nameInput.editField.setError(activity.getString(R.string.login_enter_username));
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        pageBottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        bindViews(rootView);
        loadProfile();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a MainActivity, or this cast throws ClassCastException. Both the
        // callbacks and the validation depend on this reference for strings and navigation.
        activity = (MainActivity) getActivity();

        if (getArguments() != null) {
            pageParam = getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                // Nothing is sent for a blank name. A FetchTask is started only when the name is
                // valid and pageParam is set.
                if (validateName()) {
                    if (pageParam != null) {
                        String url = " https://accounts.example/api/auth/profile";
                        DebugLog.log("login1234_forgot_password", String.valueOf(url));
                        new FetchTask(activity, 11111, url, null, requestCallback).execute();
                    }
                }
                break;
        }
    }
}
