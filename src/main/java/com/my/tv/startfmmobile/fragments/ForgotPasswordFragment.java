/*
 * Shows a form that asks the server to send a password-reset email. onCreate stores the host
 * activity, onCreateView binds the views, and a click on the send button checks the email before
 * starting a FetchTask with the shared requestCallback. That callback hides the button behind a
 * progress bar, disables the input and posts the trimmed email with the channel id. It then reads
 * the reply for an error. On success it restarts MainActivity with a request extra and finishes
 * the current one; on failure it restores the form and shows the message.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ForgotPasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, set in onCreate and used for strings, toasts and navigation; the view methods
     * rely on it being set first.
     */
    private MainActivity activity;

    private EditTextWithImage emailInput;
    private TextView sendButton;
    private ProgressBar loadingBar;
    private TextView pageNameView;

    private PageTopView pageTopView;
    private PageBottomView pageBottomView;

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment ForgotPasswordFragment.
     */
    public static ForgotPasswordFragment newInstance(String param1, String param2) {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs onCreate to have set activity, because the hint comes from its strings; only the send
     * button gets this fragment as its click listener.
     */
    private void bindViews(View view) {
        emailInput = view.findViewById(R.id.et_view_email);
        sendButton = view.findViewById(R.id.btn_send);
        loadingBar = view.findViewById(R.id.progressBar);
        pageNameView = view.findViewById(R.id.page_name);

        FrameLayout mAdContainer = view.findViewById(R.id.ad_view);

        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);

        AppUtils.setAntiAlias(sendButton);
        AppUtils.setAntiAlias(pageNameView);

        emailInput.setLogoAndHint(-1, activity.getString(R.string.str_email));

        sendButton.setOnClickListener(this);
    }

    /**
     * Marks the profile button as selected in the bottom bar and refreshes the top bar; it needs
     * bindViews to have set both views.
     */
    private void setupPageViews() {
        pageBottomView.setSelected(pageBottomView.profileButton);
        pageTopView.refresh();
    }

    /**
     * Disabled while a request runs; onError and a failed onComplete enable it again.
     */
    private void disableEmailInput() {
        emailInput.setEnabled(false);

    }

    private void enableEmailInput() {
        emailInput.setEnabled(true);

    }

    private boolean validateEmail() {
        if(emailInput.editField.getText().toString().trim().length() <= 0) {
            emailInput.editField.setError(activity.getString(R.string.login_enter_email));
            return false;
        }
        else if(!emailInput.editField.getText().toString().trim().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")){
            emailInput.editField.setError(activity.getString(R.string.login_enter_valid_email));
            return false;

        }
        return true;
    }

    /**
     * Holds the state for one request. onLoadingStarted captures the trimmed email,
     * getRequestBody sends it, onResponse sets errorMessage and onComplete acts on it.
     */
    private FetchTask.FetchListener requestCallback = new FetchTask.FetchListener() {
        // errorMessage is null for success and holds the text to show otherwise; the listener is a
        // field, so both values persist across requests until overwritten.
        String errorMessage = null;
        String email = "";

        @Override
        public void onLoadingStarted() {
            sendButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.requestFocus();

            disableEmailInput();

            // The email is captured when loading starts, and getRequestBody reads this captured
            // value rather than the field.
            email = emailInput.editField.getText().toString().trim();
            DebugLog.log("login1234_email", String.valueOf(email));

        }

        @Override
        public void onResponse(String res) {
            DebugLog.log("login1234_ssss", String.valueOf(res));

            try {
                JSONObject jsonObject = new JSONObject(res);

                // An "error" key takes precedence; a reply with neither key leaves errorMessage as
                // it was before, so onComplete acts on the earlier value.
                if (jsonObject.has("error"))
                    errorMessage = jsonObject.getString("error");
                else if(jsonObject.has("success"))
                    errorMessage = null;
            } catch (JSONException e) {
                // A reply that cannot be read is a failure.
                e.printStackTrace();
                errorMessage = activity.getString(R.string.str_error_unknown);
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            HashMap<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("Accept", "application/json");
            return headerMap;
        }

        @Override
        public void onError(String err) {
            // Transport errors restore the form the same way a failed reply does, but they show
            // the text passed in and leave errorMessage untouched.
            sendButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            sendButton.requestFocus();

            enableEmailInput();

            Toast.makeText(activity,err, Toast.LENGTH_LONG).show();

        }

        @Override
        public void onComplete() {
            DebugLog.log("login1234_jError_msg", String.valueOf(errorMessage));
            // On success, restarts MainActivity with req_frag set to 19 and finishes this
            // activity; on failure, the server's error text is shown exactly as received, with no
            // code mapping.
            if(errorMessage == null) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("req_frag", 19);
                activity.startActivity(intent);
                activity.finish();

                Toast.makeText(activity,activity.getString(R.string.str_rest_password_email_sent), Toast.LENGTH_LONG).show();
            }
            else {

                sendButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                sendButton.requestFocus();

                enableEmailInput();

                Toast.makeText(activity,errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public RequestBody getRequestBody() {
            // Sends the trimmed email captured in onLoadingStarted, not the current field text.
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            formBuilder.setType(MultipartBody.FORM);
            formBuilder.addFormDataPart("email",email);
            formBuilder.addFormDataPart("channel_id", AppConstants.urlChannelId);
            return formBuilder.build();
        }
    };

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public void onPause() {
        // Releases the bottom bar before the superclass pauses; onResume refreshes it again after
        // resuming.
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
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        // bindViews must run before setupPageViews, which uses the bar views that bindViews
        // assigns.
        bindViews(view);

        setupPageViews();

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
        if(v.getId() == R.id.btn_send) {
            if(validateEmail()) {
                DebugLog.log("login1234_forgot_password", " https://api.example/api/auth/forgot_password");
                // Only a valid email starts a request, and every request reuses the same
                // requestCallback.
                new FetchTask(activity, 11111, " https://api.example/api/auth/forgot_password", null, requestCallback).execute();

            }
        }
    }
}
