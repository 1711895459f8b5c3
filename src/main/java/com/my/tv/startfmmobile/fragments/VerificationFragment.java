/*
 * Shows the account verification screen, with a sign-in button and a button that resends the
 * verification code. Sign-in relaunches MainActivity with "req_frag" set to 19 and finishes the
 * current activity. Resend posts the user id (taken from the "param1" argument) and the channel id
 * as a multipart form through FetchTask. The listener carries errorMessage from onResponse to
 * onComplete. A null value counts as success and leads to the same relaunch as sign-in; otherwise
 * the resend button comes back and the message is shown as a toast.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationFragment extends Fragment implements View.OnClickListener{
    private MainActivity mainActivity;
    private PageBottomView pageBottomView;

    private TextView infoText;
    private TextView signInButton;
    /**
     * While a resend request runs, this button is made invisible and the progress bar shown.
     * onError and the failure branch of onComplete reverse that.
     */
    private TextView resendButton;
    private ProgressBar progressBar;

    //Params
    private String userId;

    public VerificationFragment() {
    }

    /**
     * param1 becomes userId, which is sent as the form field "id"; param2 is read in onCreate but
     * not stored.
     */
    public static VerificationFragment newInstance(String param1, String param2) {
        VerificationFragment fragment = new VerificationFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View rootView) {
        infoText = rootView.findViewById(R.id.text_info);
        signInButton = rootView.findViewById(R.id.btn_sign_in);
        progressBar = rootView.findViewById(R.id.progressBar);
        resendButton = rootView.findViewById(R.id.btn_resend);
        FrameLayout adView = rootView.findViewById(R.id.ad_view);

        PageTopView pageTopView = rootView.findViewById(R.id.page_top_view);

        pageBottomView = rootView.findViewById(R.id.page_bottom_view);

        AppUtils.setAntiAlias(infoText);
        AppUtils.setAntiAlias(signInButton);
        AppUtils.setAntiAlias(resendButton);

        // The fragment itself handles both clicks, and onClick tells them apart by view id.
        signInButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    /**
     * Only marks the profile entry as selected; unlike other screens, nothing is loaded here.
     */
    private void setupBottomView() {
        pageBottomView.setSelected(pageBottomView.profileButton);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_verification, container, false);
        bindViews(rootView);
        setupBottomView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            userId = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_sign_in) {
            Intent intent = new Intent(mainActivity, MainActivity.class);
            intent.putExtra("req_frag", 19);
            mainActivity.startActivity(intent);
            // Finishing after startActivity removes this activity from the back stack, so Back
            // does not return to this screen.
            mainActivity.finish();
        } else if (id == R.id.btn_resend) {
            // A null or empty userId makes the resend tap do nothing, with no request and no
            // message.
            if (!TextUtils.isEmpty(userId)){
                String requestUrl = " https://backend.example/api/auth/send_verification_code";
                DebugLog.log("login1234_login_url", requestUrl);
                new FetchTask(mainActivity,
                        11111, requestUrl,null,
                        requestCallback).execute();
            }
        }
    }

    private FetchTask.FetchListener requestCallback = new FetchTask.FetchListener() {
        // Starts as null and is kept between requests on this listener. It is the only signal
        // onComplete uses to choose between success and failure.
        String errorMessage = null;

        @Override
        public void onLoadingStarted() {
            resendButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            DebugLog.log("login1234_idd", String.valueOf(userId));
        }

        @Override
        public void onResponse(String response) {
            DebugLog.log("login1234_ssss", String.valueOf(response));
            try {
                JSONObject jsonObject = new JSONObject(response);
                // "error" is checked first, so a body containing both keys counts as failure. For
                // example, {"error":"x"} sets errorMessage to "x", while {"success":1} clears it
                // to null.
                if (jsonObject.has("error")) {
                    errorMessage = jsonObject.getString("error");
                } else if (jsonObject.has("success")) {
                    errorMessage = null;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not a JSON object becomes the generic unknown-error string, which
                // sends onComplete down the failure branch.
                errorMessage = mainActivity.getString(R.string.str_error_unknown);
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            HashMap<String, String> headers = new HashMap<>();
            // Asks the server to answer in JSON, which onResponse needs in order to parse the
            // body.
            headers.put("Accept", "application/json");
            return headers;
        }

        @Override
        public void onError(String message) {
            // Restores the resend button so the user can try again, and shows the failure text
            // from FetchTask as a long toast.
            resendButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            resendButton.requestFocus();
            Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete() {
            String msg;
            // On success the screen switches exactly as the sign-in button does, then toasts the
            // "new code sent" text. On failure the resend controls are restored and the server's
            // error text is toasted.
            if (errorMessage == null) {
                Intent intent = new Intent(mainActivity, MainActivity.class);
                intent.putExtra("req_frag", 19);
                mainActivity.startActivity(intent);
                mainActivity.finish();
                msg = mainActivity.getString(R.string.str_new_verification_code_sent);
            } else {
                resendButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                resendButton.requestFocus();
                msg = errorMessage;
            }
            Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public RequestBody getRequestBody() {
            // Builds a multipart form with the fields "id" and "channel_id". onClick has already
            // checked that userId is not empty before this request is made.
            MultipartBody.Builder formBody = new MultipartBody.Builder();
            formBody.setType(MultipartBody.FORM);
            formBody.addFormDataPart("id", userId);
            formBody.addFormDataPart("channel_id", AppConstants.urlChannelId);
            return formBody.build();
        }
    };
}
