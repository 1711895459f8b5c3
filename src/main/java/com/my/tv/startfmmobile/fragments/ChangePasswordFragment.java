/*
 * Shows a form for changing the signed-in user's password and sends it to the server. onCreate
 * stores the host activity, onCreateView binds and sets up the views, and a click on the reset
 * button validates the three fields before starting a FetchTask with the shared requestCallback.
 * That callback hides the button behind a progress bar and posts the stored token with the old and
 * new passwords. On a successful reply it saves the user it returns, restarts MainActivity with a
 * request extra and finishes the current one. On any failure it restores the button and shows a
 * message.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChangePasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onCreate and used for strings, toasts and navigation; every view
     * method here relies on it being set first.
     */
    private MainActivity activity;

    /**
     * Each input wraps an editField whose text is read and trimmed before it is checked or sent,
     * so surrounding spaces never count toward length or equality.
     */
    private EditTextWithImage oldPasswordInput;
    private EditTextWithImage newPasswordInput;
    private EditTextWithImage confirmPasswordInput;
    /**
     * Hidden while a request runs and shown again on error or on a failed reply; it is the only
     * view given this fragment as its click listener.
     */
    private TextView resetButton;
    private ProgressBar loadingBar;
    private TextView pageNameView;

    private PageTopView pageTopView;
    private PageBottomView pageBottomView;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle under ARG_PARAM1 and ARG_PARAM2, which onCreate
     * reads back.
     */
    public static ChangePasswordFragment newInstance(String param1, String param2) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up every view from the inflated layout and must run after onCreate, because the hints
     * come from the activity's strings.
     */
    private void bindViews(View view) {
        oldPasswordInput = view.findViewById(R.id.et_view_old_password);
        newPasswordInput = view.findViewById(R.id.et_view_new_pass);
        confirmPasswordInput = view.findViewById(R.id.et_view_confirm_new_pass);
        resetButton = view.findViewById(R.id.btn_reset);
        loadingBar = view.findViewById(R.id.progressBar);
        pageNameView = view.findViewById(R.id.page_name);

        FrameLayout mAdContainer = view.findViewById(R.id.ad_view);

        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);

        AppUtils.setAntiAlias(resetButton);
        AppUtils.setAntiAlias(pageNameView);

        oldPasswordInput.setLogoAndHint(-1, activity.getString(R.string.user_old_password));
        newPasswordInput.setLogoAndHint(-1, activity.getString(R.string.user_new_password));
        confirmPasswordInput.setLogoAndHint(-1, activity.getString(R.string.user_confirm_new_password));

        resetButton.setOnClickListener(this);
    }

    /**
     * Masks all three inputs so typed characters are hidden, then marks the profile button as
     * selected in the bottom bar and refreshes the top bar; it needs bindViews to have set these
     * fields.
     */
    private void setupPasswordFields() {
        oldPasswordInput.editField.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordInput.editField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordInput.editField.setTransformationMethod(new PasswordTransformationMethod());

        pageBottomView.setSelected(pageBottomView.profileButton);
        pageTopView.refresh();
    }

    /**
     * Called while a request runs; onError and a failed onComplete enable the button again.
     */
    private void disableResetButton() {
        resetButton.setEnabled(false);
    }

    private void enableResetButton() {
        resetButton.setEnabled(true);
    }

    /**
     * Checks the old password and then the new one against a trimmed length of 8 to 32, then
     * checks that the new password and the confirmation are equal, stopping at the first failure
     * so only one error shows. For example, " abc1234 " trims to 7 characters and gets the
     * minimum-length error, and 33 characters gets the maximum-length error. Length errors attach
     * to the field; a mismatch shows a toast instead.
     */
    private boolean validatePasswords() {
        if(oldPasswordInput.editField.getText().toString().trim().length() < 8) {
            oldPasswordInput.editField.setError(activity.getString(R.string.login_password_limit));
            return false;
        }

        if(oldPasswordInput.editField.getText().toString().trim().length() > 32) {
            oldPasswordInput.editField.setError(activity.getString(R.string.login_password_max_limit));
            return false;
        }
        if(newPasswordInput.editField.getText().toString().trim().length() < 8) {
            newPasswordInput.editField.setError(activity.getString(R.string.login_password_limit));
            return false;
        }

        if(newPasswordInput.editField.getText().toString().trim().length() > 32) {
            newPasswordInput.editField.setError(activity.getString(R.string.login_password_max_limit));
            return false;
        }

        // The confirmation field has no length check of its own; being equal to the validated new
        // password gives it the same bounds.
        if(!newPasswordInput.editField.getText().toString().trim().equals(confirmPasswordInput.editField.getText().toString().trim())) {
            Toast.makeText(activity, activity.getString(R.string.str_confirm_password_same), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Holds the state for one request. onLoadingStarted captures the token and trimmed passwords,
     * getRequestBody sends them, onResponse sets errorMessage and onComplete acts on it. Until
     * onLoadingStarted runs, apiKey is null and both passwords are empty.
     */
    private FetchTask.FetchListener requestCallback = new FetchTask.FetchListener() {
        // errorMessage is null for success and holds the text to show otherwise; because the
        // listener is a field, each of these values carries over to the next request until
        // something overwrites it.
        String errorMessage = null;
        String apiKey = null;
        String newPassword = "";
        String oldPassword = "";

        @Override
        public void onLoadingStarted() {
            resetButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.requestFocus();

            disableResetButton();

            // onClick only starts a request when a stored user exists, and getToken is called here
            // without a further null check.
            UserModel userModel = MyApplication.getInstance().getSettings().getUserInfo();

            // Capturing the values here fixes what getRequestBody sends, even if the fields change
            // while the request is in flight.
            newPassword = newPasswordInput.editField.getText().toString().trim();
            oldPassword = oldPasswordInput.editField.getText().toString().trim();
            apiKey = userModel.getToken();
        }

        @Override
        public void onResponse(String res) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                // An "error" key takes precedence over "success"; a reply with neither key leaves
                // errorMessage as it was before this reply.
                if (jsonObject.has("error")) {
                    errorMessage = jsonObject.getString("error");
                } else if (jsonObject.has("success")) {

                    if (jsonObject.getString("success").equals("yes")) {
                        errorMessage = null;
                    } else {
                        // Any other value is a refusal: the stored user stays as it was.
                        errorMessage = activity.getString(R.string.str_error_unknown);
                        return;
                    }
                    // Keys missing from data are not set on the new model, which is still saved as
                    // the user info.
                    UserModel userModel = new UserModel();
                    // If "data" is missing, this throws JSONException. The stored user then stays
                    // as it was, and onComplete reports a failure.
                    JSONObject userData = jsonObject.getJSONObject("data");
                    if (userData.has("id"))
                        userModel.setUserId(userData.getString("id"));
                    if (userData.has("username"))
                        userModel.setUserName(userData.getString("username"));
                    if (userData.has("name"))
                        userModel.setFirstName(userData.getString("name"));
                    if (userData.has("email"))
                        userModel.setEmail(userData.getString("email"));
                    if (userData.has("token"))
                        userModel.setToken(userData.getString("token"));

                    MyApplication.getInstance().getSettings().saveUserInfo(userModel);
                }
            } catch (JSONException e) {
                // A reply that cannot be read is a failure.
                e.printStackTrace();
                errorMessage = activity.getString(R.string.str_error_unknown);
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // Accept is the only header; the API key travels as a form field in getRequestBody.
            HashMap<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("Accept", "application/json");
            return headerMap;
        }

        @Override
        public void onError(String err) {
            // Transport errors restore the form the same way a failed reply does, but they show
            // the error text passed in and leave errorMessage untouched.
            resetButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            resetButton.requestFocus();

            enableResetButton();

            Toast.makeText(activity, err, Toast.LENGTH_LONG).show();

        }


        @Override
        public void onComplete() {

            // errorMessage is null after a "success":"yes" reply with readable data, or after a
            // reply with neither key when no earlier error was stored.
            if (errorMessage == null) {
                Intent intent = new Intent(activity, MainActivity.class);
                // Restarts MainActivity with req_frag set to 13 and finishes this activity, so the
                // password screen does not stay in the back stack.
                intent.putExtra("req_frag", 13);
                activity.startActivity(intent);
                activity.finish();

                Toast.makeText(activity, activity.getString(R.string.login_password_changed_successfully), Toast.LENGTH_LONG).show();
            } else {
                resetButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                resetButton.requestFocus();

                enableResetButton();

                // The server code TOKEN_NOT_MATCH is mapped to a localized message; any other
                // error text is shown as received.
                Toast.makeText(activity, errorMessage.equals("TOKEN_NOT_MATCH") ? activity.getString(R.string.login_wrong_verification_code) : errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public RequestBody getRequestBody() {
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            formBuilder.setType(MultipartBody.FORM);
            // password_confirmation repeats newPassword, which validatePasswords already required
            // to equal the confirmation field.
            formBuilder.addFormDataPart("X-API-KEY", apiKey);
            formBuilder.addFormDataPart("old_password", oldPassword);
            formBuilder.addFormDataPart("password", newPassword);
            formBuilder.addFormDataPart("password_confirmation", newPassword);
            formBuilder.addFormDataPart("channel_id", AppConstants.urlChannelId);
            return formBuilder.build();
        }

    };

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public void onPause() {
        // Releases the bottom bar before the superclass pauses; onResume refreshes it after the
        // superclass resumes, so the two calls stay paired.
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
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // bindViews must come before setupPasswordFields, which uses the views that bindViews
        // assigns.
        bindViews(view);

        setupPasswordFields();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a MainActivity; setting it here, before onCreateView,
        // makes it available to bindViews.
        activity = (MainActivity)this.getActivity();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_reset) {
            UserModel userModel = MyApplication.getInstance().getSettings().getUserInfo();
            // validatePasswords runs first, so field errors show even when no user is stored; with
            // no stored user the click does nothing further.
            if(validatePasswords() && userModel != null) {
                DebugLog.log("login1234_change_password", " https://api.example/api/auth/change_password");
                // Every request uses the same requestCallback instance, so its captured fields
                // reflect the latest request.
                new FetchTask(activity, 11111, " https://api.example/api/auth/change_password", null, requestCallback).execute();

            }
        }
    }
}
