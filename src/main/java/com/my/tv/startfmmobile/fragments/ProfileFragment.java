/*
 * Shows a profile menu of four MenuItemProfileView entries, all handled by this fragment's
 * onClick. Account, password and favourites each relaunch MainActivity with a fixed "req_frag"
 * index, leaving the current activity open. Logout saves an empty UserModel, relaunches with index
 * 19 and finishes the current activity. onPause and onResume release and refresh the bottom bar.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.model.UserModel;
import com.my.tv.startfmmobile.views.MenuItemProfileView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private PageBottomView pageBottomView;
    private MainActivity activity;

    /**
     * All four entries route their clicks to onClick below.
     */
    private MenuItemProfileView accountButton, changePasswordButton, favouriteButton, logoutButton;

    public ProfileFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because bindViews, run later from onCreateView, needs it for the string
        // lookups.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        bindViews(view);
        setupContent();
        return view;
    }

    private void bindViews(View view) {
        PageTopView pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        LinearLayout container = view.findViewById(R.id.ll_parent);
        accountButton = view.findViewById(R.id.btn_account);
        changePasswordButton = view.findViewById(R.id.btn_account_setting);
        favouriteButton = view.findViewById(R.id.btn_favourite);
        logoutButton = view.findViewById(R.id.btn_logout);
        // Titles are set in code from string resources, through the activity cast in onCreate.
        accountButton.setTitle(activity.getString(R.string.profile_account));
        favouriteButton.setTitle(activity.getString(R.string.profile_my_list));
        changePasswordButton.setTitle(activity.getString(R.string.profile_change_password));
        logoutButton.setTitle(activity.getString(R.string.profile_logout));
        accountButton.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    private void setupContent() {
        // Highlights the profile tab in the bottom bar.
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
    public void onClick(View v) {
        // -1 means no navigation after the switch; only the three menu entries set another value.
        int destinationIndex = -1;
        switch (v.getId()){
            case R.id.btn_account:
                // Each entry maps to a fixed index, sent below as the "req_frag" extra.
                destinationIndex = 24;
                break;
            case R.id.btn_account_setting:
                destinationIndex = 25;
                break;
            case R.id.btn_favourite:
                destinationIndex = 21;
                break;
            case R.id.btn_logout:
                // Logout navigates on its own, so the index stays -1 and the block after the
                // switch is skipped.
                destinationIndex = -1;
                // A new, empty UserModel overwrites the stored user info.
                MyApplication.getInstance().getSettings().saveUserInfo(new UserModel());
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("req_frag", 19);
                activity.startActivity(intent);
                // finish() closes the current activity once the new one has been started.
                activity.finish();
        }
        if (destinationIndex != -1) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("req_frag", destinationIndex);
            // The String cast picks the putExtra(String, String) overload, since a bare null would
            // match several overloads.
            intent.putExtra("media_id", (String) null);
            // Unlike logout, the current activity is not finished here.
            activity.startActivity(intent);
        }
    }
}
