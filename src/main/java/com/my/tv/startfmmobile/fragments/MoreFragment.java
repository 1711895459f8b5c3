/*
 * Shows the More screen: a menu of sections, text links and social buttons that all report to one
 * click handler, with the bottom bar's More button highlighted. onCreate stores the hosting
 * MainActivity, and onCreateView then needs it to bind the views, set the menu titles and tint the
 * bottom bar. Every click becomes a request code plus an optional string. When the code is set, a
 * new MainActivity intent carries them as the "req_frag" and "media_id" extras. Some social
 * buttons first try to open their URL directly in an app package and send nothing when that works.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ae.admedia.qurankareem.R;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.views.MenuItemView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

/**
 * Acts as the single OnClickListener for the twelve clickable views registered in bindViews.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

    private PageBottomView bottomBar;
    private MenuItemView  menuCatchup, menuProgram;
    private MenuItemView menuHolyQuran, menuDhikr, menuRamadan;
    private TextView tvAdvWithUs, tvPrivacyPolicy, tvTermsCondition;
    private ImageView btnLinkedIn, btnYoutube, btnTwitter, btnFacebook;

    /**
     * Factory that packs both strings into the arguments Bundle under "param1" and "param2", the
     * keys onCreate reads back.
     */
    public static MoreFragment newInstance(String param1, String param2) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private MainActivity mainActivity;

    /**
     * Looks up every child view of the inflated layout and wires it. The casts assume these ids
     * hold these view classes, and an id missing from the layout leaves a null that fails at the
     * setTitle or setOnClickListener calls below. The top bar is only looked up, not kept.
     */
    private void bindViews(View parentView) {
        PageTopView topBar = (PageTopView) parentView.findViewById(R.id.page_top_view);
        bottomBar = (PageBottomView) parentView.findViewById(R.id.page_bottom_view);
        menuCatchup = (MenuItemView) parentView.findViewById(R.id.menu_item_catchup);
        menuProgram = (MenuItemView) parentView.findViewById(R.id.menu_item_program);
        menuHolyQuran = (MenuItemView) parentView.findViewById(R.id.menu_item_holy_quraan);
        menuDhikr = (MenuItemView) parentView.findViewById(R.id.menu_item_dhikr);
        menuRamadan = (MenuItemView) parentView.findViewById(R.id.menu_item_ramadan);
        tvAdvWithUs = (TextView) parentView.findViewById(R.id.tv_adv_with_us);
        tvPrivacyPolicy = (TextView) parentView.findViewById(R.id.tv_privacy_policy);
        tvTermsCondition = (TextView) parentView.findViewById(R.id.tv_terms_condition);
        btnLinkedIn = (ImageView) parentView.findViewById(R.id.btn_linkdin);
        btnYoutube = (ImageView) parentView.findViewById(R.id.btn_youtube);
        btnTwitter = (ImageView) parentView.findViewById(R.id.btn_twitter);
        btnFacebook = (ImageView) parentView.findViewById(R.id.btn_facebook);

        // Titles come from mainActivity resources, so mainActivity must already be set in
        // onCreate. The program item takes the bottom-bar mosque string as its title.
        menuCatchup.setTitle(mainActivity.getString(R.string.menu_catch_up));
        menuProgram.setTitle(mainActivity.getString(R.string.bottom_bar_mosque));
        menuHolyQuran.setTitle(mainActivity.getString(R.string.menu_holy_quraan));
        menuDhikr.setTitle(mainActivity.getString(R.string.menu_dhikr));
        menuRamadan.setTitle(mainActivity.getString(R.string.menu_ramadan));

        // Registering this fragment on each view sends every tap to onClick, which tells them
        // apart by view id.
        menuCatchup.setOnClickListener(this);
        menuProgram.setOnClickListener(this);
        menuHolyQuran.setOnClickListener(this);
        menuDhikr.setOnClickListener(this);
        menuRamadan.setOnClickListener(this);

        tvAdvWithUs.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvTermsCondition.setOnClickListener(this);

        btnLinkedIn.setOnClickListener(this);
        btnYoutube.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
    }

    /**
     * Marks the More button selected and paints the whole bottom bar layout with the common
     * selected color.
     */
    private void highlightBottomBar() {
        bottomBar.setSelected(bottomBar.moreButton);
        bottomBar.bottomParentLayout.setBackgroundColor(mainActivity.getResources()
                .getColor(R.color.common_selected_color));
    }

    @Override
    public void onPause() {
        // The bottom bar is released before super.onPause and refreshed again in onResume.
        bottomBar.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomBar.refresh();
        // The selection is reapplied after refresh on every resume, not only when the view is
        // first created.
        bottomBar.setSelected(bottomBar.moreButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        bindViews(view);
        // bindViews and highlightBottomBar both call mainActivity, so onCreate must have set it
        // before the view is created.
        highlightBottomBar();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here. Every later use assumes the host is a MainActivity; any other activity
        // makes this cast throw ClassCastException.
        mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View view) {
        // -1 means no navigation. It stays -1 for unknown ids and when an external app accepted
        // the URL, and the check at the end then skips starting an activity.
        int fragment = -1;
        // Stays null for the menu items, so their intent carries a null "media_id".
        String data = null;
        switch (view.getId()) {
            case R.id.menu_item_catchup:
                fragment = 5;
                break;
            case R.id.menu_item_program:
                fragment = 12;
                break;
            case R.id.menu_item_holy_quraan:
                fragment = 29;
                break;
            case R.id.menu_item_dhikr:
                fragment = 2;
                break;
            case R.id.menu_item_ramadan:
                fragment = 16;
                break;
            case R.id.tv_adv_with_us:
                fragment = 28;
                break;
            // Privacy policy and terms share request code 27; only the title string in data tells
            // the two apart.
            case R.id.tv_privacy_policy:
                fragment = 27;
                data = mainActivity.getString(R.string.menu_privacy_policy);
                break;
            case R.id.tv_terms_condition:
                fragment = 27;
                data = mainActivity.getString(R.string.menu_terms_condition);
                break;
            case R.id.btn_linkdin:
                String instaUrl = "https://www.instagram.com/example";
                // If the given package opens the URL, nothing else happens. When openUrlInPackage
                // returns false, the URL is passed on with request code 17 instead.
                if (!AppUtils.openUrlInPackage(mainActivity,
                        "com.instagram.android", instaUrl)) {
                    fragment = 17;
                    data = instaUrl;
                }
                break;
            case R.id.btn_youtube:
                fragment = 17;
                data = "https://www.youtube.com/channel/example";
                break;
            case R.id.btn_twitter:
                String twitterUrl = "https://twitter.com/example";
                if (!AppUtils.openUrlInPackage(mainActivity,
                        "com.twitter.android", twitterUrl)) {
                    fragment = 17;
                    data = twitterUrl;
                }
                break;
            case R.id.btn_facebook:
                String fbUrl = "https://www.facebook.com/example";
                // The app package is handed the URL built by buildFacebookUrl, but the fallback
                // under code 17 uses the plain fbUrl.
                String urlForFB = AppUtils.buildFacebookUrl(mainActivity, fbUrl);
                DebugLog.log("facebook123_", String.valueOf(urlForFB));
                if (!AppUtils.openUrlInPackage(mainActivity,
                        "com.facebook.katana", urlForFB)) {
                    fragment = 17;
                    data = fbUrl;
                }
                break;
            default:
                break;
        }
        // Starts MainActivity again instead of swapping fragments here. For example, a tap on
        // terms sends req_frag 27 with media_id set to the terms title string.
        if (fragment != -1) {
            Intent intent = new Intent(mainActivity, MainActivity.class);
            intent.putExtra("req_frag", fragment);
            intent.putExtra("media_id", data);
            mainActivity.startActivity(intent);
        }
    }
}
