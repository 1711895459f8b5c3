/*
 * Shows a contact form with name, email, phone, message and a category picker, checks the entries,
 * and posts them as a multipart form to a contact endpoint built from the channel_alias string.
 * The send button runs validateForm, and only when it passes does it start a FetchTask with
 * apiCallback, keeping the task in sendTask so onPause can cancel it while it runs. apiCallback
 * copies the field values into its own strings in onLoadingStarted, and getRequestBody builds the
 * form from those copies, so the body carries the form values only if onLoadingStarted has run
 * first. The message parsed in onResponse is shown as a toast in onComplete, and the progress bar
 * and send button swap visibility around the request.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapter.PopupAdapter;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects to be hosted by MainActivity: onCreate casts the host to it, and every string lookup,
 * adapter and toast goes through that reference.
 */
public class ContactUsFragment extends Fragment {

    private MainActivity activity;
    private PageTopView pageTopView;
    private PageBottomView pageBottomView;

    private EditText nameField, emailField, phoneField, messageField;
    private TextView categoryText, sendButton;
    private RelativeLayout categoryLayout;
    private ProgressBar progressBar;

    /**
     * Holds the last send started from the button so onPause can cancel it; it stays null until
     * the first valid send.
     */
    private AsyncTask<Void, Void, Integer> sendTask;

    // Required empty public constructor
    public ContactUsFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ContactUsFragment.
     */
    public static ContactUsFragment newInstance(String param1, String param2) {
        // The arguments go in a Bundle so the fragment manager can recreate the fragment with them
        // after a configuration change.
        ContactUsFragment fragment = new ContactUsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The open category drop-down, if any; kept so a new one can dismiss the old one and so an
     * item click can close it.
     */
    private PopupWindow categoryPopup;

    private void showCategoryPopup(final View anchorView, final List<Object> items) {
        // Dismissing any earlier popup first means repeated taps never stack two drop-downs.
        if (categoryPopup != null) {
            categoryPopup.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The popup is as wide as the tapped category row and as tall as its list; passing true
        // makes it focusable, so a touch outside or the back key closes it.
        categoryPopup = new PopupWindow(popView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        PopupAdapter popupAdapter = new PopupAdapter(activity, items, new PopupAdapter.PopupItemListener() {
            @Override
            public void onItemClick(PopupAdapter.PopupViewHolder holder, int position) {
                // Items are the category strings built in bindViews, so the cast to String holds;
                // the chosen label becomes the value later sent as contact_type.
                String category = (String) items.get(position);
                categoryText.setText((category));
                categoryPopup.dismiss();
            }
        });
        recyclerView.setAdapter(popupAdapter);

        if (categoryPopup != null && anchorView != null) {
            // Opens directly below the anchor row with no offset.
            categoryPopup.showAsDropDown(anchorView, 0, 0);
        }
    }

    private void bindViews(View v) {
        nameField = v.findViewById(R.id.et_name);
        emailField = v.findViewById(R.id.et_mail);
        phoneField = v.findViewById(R.id.et_mobile_number);
        messageField = v.findViewById(R.id.et_message);
        sendButton = v.findViewById(R.id.btn_send);
        progressBar = v.findViewById(R.id.progressBar);

        categoryLayout = v.findViewById(R.id.rl_category);
        categoryText = v.findViewById(R.id.text_category);

        pageTopView = v.findViewById(R.id.page_top_view);
        pageBottomView = v.findViewById(R.id.page_bottom_view);

        // Turning off long-press keeps the text selection menu from opening on each field; the
        // click listener is also cleared.
        nameField.setLongClickable(false);
        nameField.setOnClickListener(null);
        emailField.setLongClickable(false);
        emailField.setOnClickListener(null);
        phoneField.setLongClickable(false);
        phoneField.setOnClickListener(null);
        messageField.setLongClickable(false);
        messageField.setOnClickListener(null);

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is rebuilt on each tap from string resources, so it follows the current
                // locale, and the order added here is the order shown.
                List<Object> categories = new ArrayList<>();
                categories.add(activity.getString(R.string.str_inquiry));
                categories.add(activity.getString(R.string.str_suggestion));
                categories.add(activity.getString(R.string.str_complaint));
                categories.add(activity.getString(R.string.str_thanking));
                categories.add(activity.getString(R.string. str_e_service));
                showCategoryPopup(view, categories);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Nothing is sent unless validateForm passes; a failure marks the first bad
                    // field instead.
                    if (validateForm()) {
                        String url = "https://station.example/" + activity.getString(R.string.channel_alias)
                                + "/contact_send_api?key=YOUR_API_KEY";
                        DebugLog.log("login1234_url_info", String.valueOf(url));
                        // The returned task is kept in sendTask so onPause can cancel it.
                        sendTask = new FetchTask(activity, 11111, url, null, apiCallback)
                                .execute();
                    }

            }
        });
    }

    /**
     * Highlights the more button in the bottom bar and refreshes the top bar; both views must
     * already be set by bindViews.
     */
    private void setupPage() {
        pageBottomView.setSelected(pageBottomView.moreButton);
        pageTopView.refresh();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so only one error shows at a
     * time: empty name, empty email, email not matching the pattern, phone shorter than 10
     * characters, empty message. The category is not checked. For example, name "A", email "a@b"
     * and phone "0501234567" fail on the pattern, since it needs a dot and letters after the
     * domain, and the error lands on the email field.
     */
    private boolean validateForm() {
        EditText focusField = null;
        String errorMsg = "";
        if (nameField.getText().toString().length() <= 0) {
            focusField = nameField;
            errorMsg = activity.getString(R.string.login_enter_username);
        } else if (emailField.getText().toString().length() <= 0) {
            focusField = emailField;
            errorMsg = activity.getString(R.string.login_enter_email);
        }
        else if (!emailField.getText().toString().trim().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
            focusField = emailField;
            errorMsg = activity.getString(R.string.login_enter_valid_email);
        }
        else if (phoneField.getText().toString().length() < 10) {
            focusField = phoneField;
            errorMsg = activity.getString(R.string.login_enter_valid_number);
        }
        else if (messageField.getText().toString().length() <= 0) {
            focusField = messageField;
            errorMsg = activity.getString(R.string.login_enter_message);
        }

        if (focusField != null) {
            // setError shows the message on that field.
            focusField.setError(errorMsg);
            return false;
        }
        return true;
    }

    /**
     * One listener instance serves every send, so its fields carry over: each send overwrites the
     * form copies, and responseMessage keeps the last server text until a new one is parsed.
     */
    private FetchTask.FetchListener apiCallback = new FetchTask.FetchListener() {

        String responseMessage = "";
        String name = "";
        String email = "";
        String telephone = "";
        String message = "";
        String contactType = "";

        @Override
        public void onLoadingStarted() {
            progressBar.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            // Copies the form here; getRequestBody reads these copies, not the views.
            name = nameField.getText().toString();
            email = emailField.getText().toString();
            telephone = phoneField.getText().toString();
            message = messageField.getText().toString();
            contactType = categoryText.getText().toString();

            DebugLog.log("login1234_name", String.valueOf(name));
            DebugLog.log("login1234_email", String.valueOf(email));
            DebugLog.log("login1234_telephone", String.valueOf(telephone));
            DebugLog.log("login1234_message", String.valueOf(message));
            DebugLog.log("login1234_contact_type", String.valueOf(contactType));
        }

        @Override
        public void onResponse(String payload) {
            DebugLog.log("login1234_ssss", String.valueOf(payload));
            try {
                JSONObject jsonObject = new JSONObject(payload);
                // error is checked before success, so a payload with both shows the error text;
                // one with neither leaves responseMessage as it was, empty on the first send or
                // the previous text after that.
                if (jsonObject.has("error")) {
                    responseMessage = jsonObject.getString("error");
                } else if (jsonObject.has("success")) {
                    responseMessage = jsonObject.getString("success");
                } else return;

            } catch (JSONException e) {
                // Invalid JSON is only printed, and responseMessage again keeps its previous
                // value.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String errString) {
            // Brings the send button back so the user can try again, and shows the failure text as
            // a long toast.
            progressBar.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            Toast.makeText(activity, errString, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete() {
            // Shows whatever onResponse stored, which may be empty.
            progressBar.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            Toast.makeText(activity, responseMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public RequestBody getRequestBody() {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // FORM gives the multipart/form-data content type; the five parts below are the field
            // names the endpoint receives.
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("name", name);
            builder.addFormDataPart("email", email);
            builder.addFormDataPart("telephone", telephone);
            builder.addFormDataPart("message", message);
            builder.addFormDataPart("contact_type", contactType);
            return builder.build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra headers are added to this request.
            return null;
        }
    };

    @Override
    public void onPause() {
        // Only a task still running is cancelled; cancel(true) also allows its background thread
        // to be interrupted.
        if ((sendTask != null) && (sendTask.getStatus() == AsyncTask.Status.RUNNING)) {
            sendTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bottom bar each time the page returns to the front.
        pageBottomView.refresh();
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // bindViews must run before setupPage, since setupPage uses the bar views it assigns.
        bindViews(contentView);
        setupPage();

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before onCreateView, so the views and callbacks can use it.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }
}
