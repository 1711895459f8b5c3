/*
 * Shows the sign-up form and runs the registration request. validateInputs checks the username,
 * the password, the email and the confirmation in that order. When all of them pass, a FetchTask
 * starts with requestCallback, which snapshots the trimmed fields in onLoadingStarted and posts
 * them as a multipart form. It then reads field errors or user data from the JSON reply, and in
 * onComplete it either opens the verification screen or restores the button and shows the error.
 * errorMessage uses the string "null" rather than a null reference as its no-error mark, so
 * onComplete can call equals on it.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener {

    /**
     * Trimmed snapshots taken in onLoadingStarted and sent by getRequestBody; email starts null,
     * and the other two start empty.
     */
    private String email, name = "", password = "";
    /**
     * Read from the param1 argument in onCreate and logged in setupPasswordFields.
     */
    private String mediaId;
    private EditTextWithImage usernameInput;
    private EditTextWithImage emailInput;
    private EditTextWithImage confirmPasswordInput;
    private EditTextWithImage passwordInput;
    private TextView signUpButton;
    private ProgressBar progressBar;
    private PageTopView pageTopView;
    private PageBottomView pageBottomView;
    private MainActivity mainActivity;

    /**
     * Packs both values into the argument bundle; onCreate reads param1 into mediaId.
     */
    public static RegisterFragment newInstance(String param1, String param2) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the form views and sets the four hints, and only the submit button (layout id
     * btn_sign_in) gets this fragment as its click listener.
     */
    private void bindViews(View view) {

        usernameInput = view.findViewById(R.id.et_view_username);
        emailInput = view.findViewById(R.id.et_view_email);
        confirmPasswordInput = view.findViewById(R.id.et_view_confirm_password);
        passwordInput = view.findViewById(R.id.et_view_password);
        signUpButton = view.findViewById(R.id.btn_sign_in);
        FrameLayout bannerAdsView = view.findViewById(R.id.ad_view);
        progressBar = view.findViewById(R.id.progressBar);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        AppUtils.setAntiAlias(signUpButton);

        usernameInput.setLogoAndHint(-1, mainActivity.getString(R.string.str_username));
        emailInput.setLogoAndHint(-1, mainActivity.getString(R.string.str_email));
        passwordInput.setLogoAndHint(-1, mainActivity.getString(R.string.str_password));
        confirmPasswordInput.setLogoAndHint(-1, mainActivity.getString(R.string.str_confirm_password));
        signUpButton.setOnClickListener(this);
    }

    /**
     * Masks both password fields, selects the profile button in the bottom bar and refreshes the
     * top bar; it runs from onCreateView after bindViews.
     */
    private void setupPasswordFields() {
        DebugLog.log("media223_", String.valueOf(mediaId));
        passwordInput.editField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordInput.editField.setTransformationMethod(new PasswordTransformationMethod());
        pageBottomView.setSelected(pageBottomView.profileButton);
        pageTopView.refresh();
    }

    /**
     * Stops at the first failing check so only one error shows at a time. Because equality is
     * checked last, a mismatch between password and confirmation is reported only once every other
     * field is valid. Length limits are 8 to 32 inclusive on the trimmed text.
     */
    private boolean validateInputs() {
        if (usernameInput.editField.getText().toString().trim().length() <= 0) {
            usernameInput.editField.setError(mainActivity.getString(R.string.login_enter_username));
            return false;
        } else if (passwordInput.editField.getText().toString().trim().length() < 8) {
            passwordInput.editField.setError(mainActivity.getString(R.string.login_password_limit));
            return false;
        } else if (passwordInput.editField.getText().toString().trim().length() > 32) {
            passwordInput.editField.setError(mainActivity.getString(R.string.login_password_max_limit));
            return false;
        } else if (emailInput.editField.getText().toString().trim().length() <= 0) {
            emailInput.editField.setError(mainActivity.getString(R.string.login_enter_email));
            return false;
        } else if (!emailInput.editField.getText().toString().trim().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
            // For example "user@site" fails here, because the pattern needs at least one dot after
            // the @ and a final run of letters only.
            emailInput.editField.setError(mainActivity.getString(R.string.login_enter_valid_email));
            return false;
        } else if (confirmPasswordInput.editField.getText().toString().trim().length() < 8) {
            confirmPasswordInput.editField.setError(mainActivity.getString(R.string.login_password_limit));
            return false;
        } else if (confirmPasswordInput.editField.getText().toString().trim().length() > 32) {
            confirmPasswordInput.editField.setError(mainActivity.getString(R.string.login_password_max_limit));
            return false;
        } else if (!confirmPasswordInput.editField.getText().toString().trim().equals(passwordInput.editField.getText().toString().trim())) {
            // Both values are trimmed before comparing, so "secret123" and "secret123 " count as
            // equal; a mismatch is shown as a toast, not as a field error.
            Toast.makeText(mainActivity, mainActivity.getString(R.string.str_confirm_password_same), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * One listener shared by every registration FetchTask; errorMessage carries the outcome from
     * onResponse to onComplete.
     */
    private FetchTask.FetchListener requestCallback = new FetchTask.FetchListener() {
        // "null" means no error was reported
        String errorMessage = "null";

        @Override
        public void onLoadingStarted() {
            // Reset each time a request starts so a failure from an earlier tap does not carry
            // over.
            errorMessage = "null";
            // Stays hidden until onError or a failed onComplete shows the button again.
            signUpButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            email = emailInput.editField.getText().toString().trim();
            name = usernameInput.editField.getText().toString().trim();
            password = passwordInput.editField.getText().toString().trim();
            DebugLog.log("login1234_email", String.valueOf(email));
            DebugLog.log("login1234_username", String.valueOf(name));
        }

        @Override
        public void onResponse(String response) {
            DebugLog.log("login1234_sssss", String.valueOf(response));
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The first string under errors.email becomes errorMessage. An error on any other
                // field, or a non-array value, shows the reply's message instead.
                if (jsonObject.has("errors")) {
                    JSONObject errors = jsonObject.getJSONObject("errors");
                    errorMessage = jsonObject.optString("message", mainActivity.getString(R.string.str_error_unknown));
                    if (errors.has("email")) {
                        if (errors.get("email") instanceof JSONArray) {
                            JSONArray jsonArray = errors.getJSONArray("email");
                            // An empty array keeps the "message" fallback set just above.
                            if (jsonArray.length() > 0)
                                errorMessage = (String) jsonArray.get(0);
                        }
                    }

                } else if (jsonObject.has("success")) {

                    // User data is saved only when the reply has "success" and no "errors"; a
                    // reply with neither key leaves errorMessage at "null" and saves nothing.
                    if (jsonObject.has("data")) {
                        UserModel userModel = new UserModel();
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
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

                        // Saved here so onComplete can read the new user's id back from settings.
                        MyApplication.getInstance().getSettings().saveUserInfo(userModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable JSON, or an "errors" or "data" value that is not an object, becomes
                // the generic error, so onComplete takes the failure branch.
                errorMessage = mainActivity.getString(R.string.str_error_unknown);
            }

        }

        @Override
        public HashMap<String, String> getHeaders() {
            // Asks for a JSON reply, which onResponse parses.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            return headers;
        }

        @Override
        public void onError(String message) {
            // Restores the submit button and hides the spinner after onError so the user can try
            // again.
            signUpButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete() {
            DebugLog.log("login1234_jError_msg", String.valueOf(errorMessage));
            // On success the verification screen opens with the id of the user saved by
            // onResponse, and this activity is finished so it leaves the back stack.
            if (errorMessage.equals("null")) {
                UserModel userModel = MyApplication.getInstance().getSettings().getUserInfo();

                if (userModel != null) {
                    // Open the account verification screen
                    Intent intent = new Intent(mainActivity, MainActivity.class);
                    intent.putExtra("req_frag", 26);
                    intent.putExtra("media_id", userModel.getUserId());
                    mainActivity.startActivity(intent);
                    mainActivity.finish();
                }

            } else {
                // On failure the button returns and the server's or the fallback message is shown.
                signUpButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                signUpButton.requestFocus();
                Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public RequestBody getRequestBody() {
            final MultipartBody.Builder builder;
            builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The one password snapshot is sent as both password and password_confirmation;
            // validateInputs has already checked that the confirmation field matches it after
            // trimming.
            builder.addFormDataPart("email", email);
            builder.addFormDataPart("name", name);
            builder.addFormDataPart("password", password);
            builder.addFormDataPart("password_confirmation", password);
            builder.addFormDataPart("channel_id", AppConstants.urlChannelId);
            return builder.build();
        }

    };

    /**
     * Releases the bottom bar on pause and onResume refreshes it, keeping the two calls paired.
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
        // bindViews must run before setupPasswordFields, which uses the bound inputs and bars.
        View view = inflater.inflate(R.layout.fragment_user_register, container, false);
        bindViews(view);
        setupPasswordFields();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView so bindViews can read strings through it.
        mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            mediaId = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button has this fragment as its listener, set in bindViews.
        switch (v.getId()) {
            case R.id.btn_sign_in: {
                if (validateInputs()) {
                    String url_register = " https://backend.example/api/auth/register";
                    DebugLog.log("login1234_register_url", url_register);
                    // Each tap builds a new FetchTask but reuses requestCallback, whose
                    // onLoadingStarted resets errorMessage.
                    new FetchTask(mainActivity, 11111, url_register, null, requestCallback).execute();
                }
                break;
            }
            case R.id.text_forgot_password:
                Intent intent = new Intent(mainActivity, MainActivity.class);
                intent.putExtra("req_frag", 22);
                break;

        }
    }


}
