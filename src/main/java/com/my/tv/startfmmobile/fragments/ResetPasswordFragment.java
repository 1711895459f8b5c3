/*
 * Lets a user set a new password using a verification code. The reset button triggers
 * validateInput, which checks the typed code against the token supplied as param1 and requires a
 * password of at least eight characters after trimming. When both pass, onClick starts a FetchTask
 * with resetCallback. resetCallback captures the fields in onLoadingStarted, sends them as a
 * multipart form from getRequestBody, and judges the JSON reply in onResponse. onComplete either
 * restarts MainActivity with req_frag 19 on success or restores the button and shows an error
 * toast.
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
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.views.EditTextWithImage;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

public class ResetPasswordFragment extends Fragment implements View.OnClickListener {

    private EditTextWithImage tokenInput;
    private EditTextWithImage passwordInput;
    private TextView resetButton;
    private ProgressBar progressBar;
    private MainActivity activity;
    private TextView pageTitle;
    private PageBottomView bottomView;

    public ResetPasswordFragment() {
        // Required empty public constructor
    }

    public static ResetPasswordFragment newInstance(String param1, String param2) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        tokenInput = view.findViewById(R.id.et_view_reset_key);
        passwordInput = view.findViewById(R.id.et_view_new_pass);
        resetButton = view.findViewById(R.id.btn_reset);
        progressBar = view.findViewById(R.id.progressBar);
        pageTitle = view.findViewById(R.id.page_name);
        FrameLayout adContainer = view.findViewById(R.id.ad_view);
        PageTopView topView = view.findViewById(R.id.page_top_view);
        bottomView = view.findViewById(R.id.page_bottom_view);

        AppUtils.setAntiAlias(resetButton);
        AppUtils.setAntiAlias(pageTitle);
        tokenInput.setLogoAndHint(-1, activity.getString(R.string.user_verification_code));
        passwordInput.setLogoAndHint(-1, activity.getString(R.string.user_new_password));
        resetButton.setOnClickListener(this);
    }

    private void setupPasswordField() {
        // Masks the new password as it is typed; the same step also marks the profile button as
        // selected in the bottom bar.
        passwordInput.editField.setTransformationMethod(new PasswordTransformationMethod());
        bottomView.setSelected(bottomView.profileButton);
    }

    private void disableResetButton() {
        resetButton.setEnabled(false);
    }

    private void enableResetButton() {
        resetButton.setEnabled(true);
    }

    // The entered code must match the token passed in as the first argument
    private boolean validateInput() {
        TextView errorField;
        String error = null;
        // Checks run in order: code present, code equal to resetToken, then password length.
        // Example: the code matches and the password "  abcdefg " trims to 7 characters, so the
        // password field gets the length error. If resetToken is null, equals always fails, so the
        // code field always reports an error.
        if (tokenInput.editField.getText().toString().trim().length() > 0) {
            if (tokenInput.editField.getText().toString().trim().equals(resetToken)) {
                if (passwordInput.editField.getText().toString().trim().length() >= 8) {
                    return true;
                } else {
                    errorField = passwordInput.editField;
                    error = activity.getString(R.string.login_password_limit);
                }
            } else {
                DebugLog.log("reset1112_jReset_token1111", "ifff");
                errorField = tokenInput.editField;
                error = activity.getString(R.string.login_enter_validation_token);
            }
        } else {
            errorField = tokenInput.editField;
            error = activity.getString(R.string.login_enter_validation_token);
        }

        // Every failing branch assigns errorField, so it is never null here. The error appears on
        // whichever field failed first, checking the token before the password.
        errorField.setError(error);
        return false;
    }

    private FetchTask.FetchListener resetCallback = new FetchTask.FetchListener() {
        // These fields carry state between the callbacks of one request. onLoadingStarted fills
        // token and newPassword, getRequestBody sends them, onResponse sets errorMessage, and
        // onComplete reads it.
        String errorMessage = null, token = null;
        String newPassword = "";


        @Override
        public void onLoadingStarted() {
            // Hiding and disabling the button stops a second submit while the request runs.
            resetButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
            disableResetButton();
            // Values are read at request start, so edits made while loading are not sent.
            newPassword = passwordInput.editField.getText().toString().trim();
            token = tokenInput.editField.getText().toString().trim();
        }

        @Override
        public void onResponse(String response) {
            DebugLog.log("reset1112_sss", String.valueOf(response));
            try {
                // Any non-empty JSON array counts as success. An empty array, or a reply that is
                // not a JSON array, gives the unknown-error text.
                JSONArray jsResultDetail = new JSONArray(response);
                if (jsResultDetail.length() > 0) {
                    errorMessage = null;
                } else {
                    errorMessage = activity.getString(R.string.str_error_unknown);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = activity.getString(R.string.str_error_unknown);
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            return headers;
        }

        @Override
        public void onError(String message) {
            // Restores the button so the user can try again; the network message is shown as a
            // toast and errorMessage is left untouched.
            resetButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            resetButton.requestFocus();
            enableResetButton();
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete() {
            String displayText;
            Intent intent;
            // On success the host activity is replaced by a new MainActivity opened with req_frag
            // 19. The success toast is still shown, using the finishing activity as its context.
            if (errorMessage == null) {
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra("req_frag", 19);
                activity.startActivity(intent);
                activity.finish();
                displayText = activity.getString(R.string.login_password_changed_successfully);
            } else {
                resetButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                resetButton.requestFocus();
                enableResetButton();
                // A TOKEN_NOT_MATCH message is turned into the localized wrong-code text; any
                // other message is shown as it is.
                if (errorMessage.equals("TOKEN_NOT_MATCH")) {
                    displayText = activity.getString(R.string.login_wrong_verification_code);
                } else {
                    displayText = errorMessage;
                }
            }
            Toast.makeText(activity, displayText, Toast.LENGTH_LONG).show();
        }

        @Override
        public RequestBody getRequestBody() {
            // The password and token form fields carry the values captured in onLoadingStarted. If
            // this runs before that callback, token is still null and password is empty.
            MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
            formBodyBuilder.setType(MultipartBody.FORM);
            formBodyBuilder.addFormDataPart("password", newPassword);
            formBodyBuilder.addFormDataPart("token", token);
            return formBodyBuilder.build();
        }
    };

    @Override
    public void onPause() {
        // release here and refresh in onResume are paired across the pause and resume cycle.
        bottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomView.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        initViews(view);
        setupPasswordField();
        return view;
    }

    /**
     * Set from the param1 argument in onCreate and compared with the typed code in validateInput.
     */
    private String resetToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();


        if (getArguments() != null) {
            resetToken = getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reset) {
            // validateInput runs first, so field errors appear even when resetToken is null; the
            // request goes out only when both conditions pass.
            if (validateInput() && resetToken != null) {
                // Only the key and user id travel in the URL; the password and token go in the
                // form body.
                String url = "https://backend.example/analytics/index.php/plus/change_password?key=" + AppConstants.urlKey + "&user_id=" + AppConstants.urlUserId;
                DebugLog.log("reset1112_forgot_password", String.valueOf(url));
                new FetchTask(activity, 11111, url, null, resetCallback).execute();
            }
        }
    }


}
