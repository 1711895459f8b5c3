/*
 * Shows the email-and-password sign-in screen and runs the login request. A tap on the sign-in
 * button runs validateInputs, and only when every check passes does it start a FetchTask wired to
 * requestCallback. In that callback, onLoadingStarted hides the button and snapshots the trimmed
 * inputs, and getRequestBody posts those snapshots as a multipart form. onResponse then parses the
 * JSON reply and stores any user data in the app settings, and onComplete picks the next screen
 * from the error state that onResponse left behind. mainActivity must be set in onCreate before
 * onCreateView runs, since bindViews reads strings through it.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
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

public class LoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Both start empty and are overwritten with trimmed field text at the start of each request.
     */
    private String email = "", password = "";

    private EditTextWithImage emailInput, passwordInput;
    private TextView forgotPasswordView, signInButton, signUpButton;
    private ProgressBar progressBar;
    private PageBottomView pageBottomView;
    /**
     * Host activity, cast in onCreate, so a host that is not a MainActivity fails there with a
     * ClassCastException; it is used for strings, toasts and every intent this fragment starts.
     */
    private MainActivity mainActivity;

    /**
     * Stores both values in the argument bundle under param1 and param2, where onCreate reads them
     * back.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up the inflated views, sets the hint text of both inputs and makes this fragment the
     * click listener of the sign-in, sign-up and forgot-password views. It runs from onCreateView,
     * after onCreate has set mainActivity.
     */
    private void bindViews(View view) {

        emailInput = view.findViewById(R.id.et_view_username);
        passwordInput = view.findViewById(R.id.et_view_password);
        forgotPasswordView = view.findViewById(R.id.text_forgot_password);
        signInButton = view.findViewById(R.id.btn_sign_in);
        progressBar = view.findViewById(R.id.progressBar);
        signUpButton = view.findViewById(R.id.btn_sign_up);
        FrameLayout bannerAdsView = view.findViewById(R.id.ad_view);
        PageTopView pageTopView = view.findViewById(R.id.page_top_view);

        pageBottomView = view.findViewById(R.id.page_bottom_view);
        AppUtils.setAntiAlias(forgotPasswordView);
        AppUtils.setAntiAlias(signInButton);
        emailInput.setLogoAndHint(-1, mainActivity.getString(R.string.str_email));
        passwordInput.setLogoAndHint(-1, mainActivity.getString(R.string.str_password));
        signInButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);

    }

    /**
     * Masks the typed password and marks the profile button as selected in the bottom bar; it
     * needs bindViews to have run first.
     */
    private void setupPasswordField() {
        passwordInput.editField.setTransformationMethod(new PasswordTransformationMethod());
        pageBottomView.setSelected(pageBottomView.profileButton);
    }


    /**
     * Checks fields in order and stops at the first failure, so only one error is shown at a time.
     * All checks use trimmed text, which matches the values onLoadingStarted sends.
     */
    private boolean validateInputs() {
        if (emailInput.editField.getText().toString().trim().length() <= 0) {
            emailInput.editField.setError(mainActivity.getString(R.string.login_enter_username));
            return false;
        } else if (!emailInput.editField.getText().toString().trim().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
            emailInput.editField.setError(mainActivity.getString(R.string.login_enter_valid_email));
            return false;
        } else if (passwordInput.editField.getText().toString().trim().length() < 8) {
            // Accepted lengths are 8 to 32 inclusive on the trimmed text, so "abcdefgh " (9
            // characters) counts as 8 and passes.
            passwordInput.editField.setError(mainActivity.getString(R.string.login_password_limit));
            return false;
        } else if (passwordInput.editField.getText().toString().trim().length() > 32) {
            passwordInput.editField.setError(mainActivity.getString(R.string.login_password_max_limit));
            return false;
        } else {
            return true;
        }
    }


    /**
     * One listener shared by every login FetchTask; its two error fields carry state from
     * onResponse to onComplete and are reset each time a request starts.
     */
    private FetchTask.FetchListener requestCallback = new FetchTask.FetchListener() {
        // Null means no failure was seen; onResponse may set either one and onComplete reads both.
        String errorMessage = null, errorCode = null;

        @Override
        public void onLoadingStarted() {
            // Cleared so an error left by an earlier attempt cannot turn a later successful reply
            // into a failure.
            errorMessage = null;
            errorCode = null;
            // The button stays hidden until onError or a failed onComplete shows it again, which
            // keeps a second request from being sent meanwhile.
            signInButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // getRequestBody sends these copies, not the live field text.
            email = emailInput.editField.getText().toString().trim();
            password = passwordInput.editField.getText().toString().trim();
            DebugLog.log("login1234_username", String.valueOf(email));

        }

        @Override
        public void onResponse(String response) {
            DebugLog.log("login1234_ssss", String.valueOf(response));
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Any "error" key marks the attempt as failed in onComplete, even if "data" is
                // also present.
                if (jsonObject.has("error")) {
                    errorMessage = jsonObject.getString("error");
                }
                if (jsonObject.has("error_code")) {
                    errorCode = jsonObject.getString("error_code");
                }
                // User data is saved whenever "data" is present, before onComplete has judged the
                // outcome, so the ACCOUNT_NOT_VERIFIED branch there can read the saved user back
                // from settings.
                if (jsonObject.has("data")) {
                    UserModel userModel = new UserModel();
                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    // Each key is copied only when present, so a missing key leaves that UserModel
                    // field unset.
                    if (jsonObjectData.has("id")) {
                        userModel.setUserId(jsonObjectData.getString("id"));
                    }
                    if (jsonObjectData.has("username")) {
                        userModel.setUserName(jsonObjectData.getString("username"));
                    }
                    if (jsonObjectData.has("name")) {
                        userModel.setFirstName(jsonObjectData.getString("name"));
                    }
                    if (jsonObjectData.has("email")) {
                        userModel.setEmail(jsonObjectData.getString("email"));
                    }
                    if (jsonObjectData.has("token")) {
                        userModel.setToken(jsonObjectData.getString("token"));
                    }

                    MyApplication.getInstance().getSettings().saveUserInfo(userModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON, or whose "data" is not an object, gets the
                // generic unknown-error message, so onComplete takes the failure branch.
                errorMessage = mainActivity.getString(R.string.str_error_unknown);
            }

        }

        @Override
        public HashMap<String, String> getHeaders() {
            // Asks the server for a JSON reply, which onResponse parses.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            return headers;
        }

        // Puts back the sign-in button that onLoadingStarted hid, so the user can retry.
        @Override
        public void onError(String message) {
            signInButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            signInButton.requestFocus();
            Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete() {
            DebugLog.log("login1234_jError_msg", String.valueOf(errorMessage));
            // Success means only that no error message was recorded; MainActivity is restarted
            // with req_frag 13 and the current one finished, so it leaves the back stack.
            if (errorMessage == null) {

                Intent intent = new Intent(mainActivity, MainActivity.class);
                intent.putExtra("req_frag", 13);
                mainActivity.startActivity(intent);
                mainActivity.finish();

            } else {
                // Failure restores the sign-in button and hides the spinner so the user can retry.
                signInButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                signInButton.requestFocus();
                if(errorCode!=null) {
                    // The verification screen gets the saved user's id as media_id, and unlike the
                    // success path this activity is not finished; if no user info is stored, no
                    // screen is opened.
                    if (errorCode.equals("ACCOUNT_NOT_VERIFIED")) {
                        UserModel userModel = MyApplication.getInstance().getSettings().getUserInfo();
                        DebugLog.log("login1234_userModel", String.valueOf(userModel));
                        if (userModel != null) {
                            // Open the account verification screen
                            Intent intent = new Intent(mainActivity, MainActivity.class);
                            intent.putExtra("req_frag", 26);
                            intent.putExtra("media_id", userModel.getUserId());
                            mainActivity.startActivity(intent);
                        }
                    }
                    Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public RequestBody getRequestBody() {
            // channel_id from AppConstants is added to every login form next to the credentials.
            final MultipartBody.Builder builder;
            builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("email", email);
            builder.addFormDataPart("password", password);
            builder.addFormDataPart("channel_id", AppConstants.urlChannelId);
            return builder.build();
        }
    };


    /**
     * Releases the bottom bar on pause and onResume refreshes it, keeping the two calls paired
     * across each pause and resume.
     */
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
        // Inflated without attaching to the container, as a view returned from onCreateView must
        // be; bindViews has to run before setupPasswordField, which uses the bound fields.
        View view = inflater.inflate(R.layout.fragment_user_login, container, false);
        bindViews(view);
        setupPasswordField();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        // Sign-in submits only after validation passes; sign-up and forgot-password each relaunch
        // MainActivity with their own req_frag without finishing the current one.
        switch (v.getId()) {
            case R.id.btn_sign_in:
                if (validateInputs()) {
                    String url_login = " https://backend.example/api/auth/login";
                    DebugLog.log("login1234_login_url", url_login);
                    // Each tap builds a new FetchTask but reuses the same requestCallback, whose
                    // onLoadingStarted resets the error fields.
                    new FetchTask(mainActivity, 11111, url_login, null, requestCallback).execute();
                }

                break;
            case R.id.btn_sign_up:
                intent = new Intent(mainActivity, MainActivity.class);
                intent.putExtra("req_frag", 20);
                mainActivity.startActivity(intent);
                break;
            case R.id.text_forgot_password:
                intent = new Intent(mainActivity, MainActivity.class);
                intent.putExtra("req_frag", 22);
                mainActivity.startActivity(intent);
                break;
        }
    }
}
