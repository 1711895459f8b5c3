/*
 * Hosts the live screen. onCreateView wires a video player, a live-radio button and the bottom
 * bar, starts the visual channel's fetch, and plays a push's audio once on first creation. Audio
 * goes through playAudio, which hands SongService the song id and pauses the video. The
 * audioStarted flag is shared with the fetch's completion, so a video that loads late still
 * pauses. onDestroyView releases the player and nulls it, and that completion checks for null
 * before it plays.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import ae.admedia.qurankareem.R;
import com.my.tv.exoplayermodule.ui.CustomExoPlayer;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.net.FetchTask;
import com.my.tv.startfmmobile.services.SongService;
import com.my.tv.startfmmobile.views.PageBottomView;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * The live screen (code 3, the default): the visual channel's video, a button that starts the live
 * radio, and the landing of pushes (notification type 3 plays media_id, type 2 plays live).
 */
public class HomeFragment extends Fragment {

    /**
     * Puts the media id under "param1" and isRadio under "param2"; onCreate reads back only
     * "param1".
     */
    public static HomeFragment newInstance(String mediaId, String isRadio) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("param1", mediaId);
        args.putString("param2", isRadio);
        fragment.setArguments(args);
        return fragment;
    }

    private MainActivity mainActivity;
    private String mediaId;
    private PageBottomView bottomBar;
    private CustomExoPlayer player;
    private String videoUrl;
    private int videoHeight;
    private boolean audioStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a MainActivity host; the push fields and the back and orientation
        // calls are all read through it.
        mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            mediaId = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bottomBar = (PageBottomView) view.findViewById(R.id.page_bottom_view);
        player = (CustomExoPlayer) view.findViewById(R.id.home_player);
        view.findViewById(R.id.btn_play_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio("play_live", getString(R.string.app_name));
            }
        });
        // Keeps the portrait height from the layout before any full-screen change, so
        // fullScreen(false) can restore it after MATCH_PARENT has replaced it.
        videoHeight = player.getLayoutParams().height;
        // Runs before the listeners are set and before loadVisualChannel can call play on this
        // player.
        player.initPlayer();
        player.setOrientationListener(new CustomExoPlayer.OnOrientationListener() {
            @Override
            public void onOrientationChange(ImageView imageView) {
                // Passes true only when the activity's requested orientation is landscape; any
                // other requested value restores the portrait layout.
                fullScreen(mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        player.setOnBackListener(new CustomExoPlayer.OnBackListener() {
            @Override
            public void onBack() {
                mainActivity.onBackPressed();
            }
        });
        bottomBar.setSelected(bottomBar.liveButton);
        loadVisualChannel();

        // A push lands here once, when the screen is first made.
        if (savedInstanceState == null && mainActivity.fromNotification) {
            if (mainActivity.notificationType == 3 && !TextUtils.isEmpty(mediaId)) {
                playAudio(mediaId, "");
            } else if (mainActivity.notificationType == 2) {
                playAudio("play_live", getString(R.string.app_name));
            }
        }
        return view;
    }

    /**
     * An empty title lets SongService fall back to the app name. The video pauses, now or once it
     * has loaded, so the two don't play at once.
     */
    private void playAudio(String songId, String title) {
        // Set before the fetch can complete, so onComplete pauses a video that starts after the
        // audio.
        audioStarted = true;
        player.pause();
        // The static title is written before startService so the service sees it for this song id.
        SongService.currentSongTitle = title;
        Intent intent = new Intent(mainActivity, SongService.class);
        intent.putExtra("song_id", songId);
        mainActivity.startService(intent);
    }

    /**
     * Asks for the visual channel's playback URL, read from "playback_url" or "playbackURL" as
     * SongService reads the live one, and plays it in the video view.
     */
    private void loadVisualChannel() {
        // The key, user id and visual channel id all come from AppConstants; need_playback=yes
        // asks for the playback URL in the reply.
        String url = "https://stats.service.example/analytics/index.php/plus/getchanneldetails?key=" + AppConstants.urlKey
                + "&user_id=" + AppConstants.urlUserId + "&need_playback=yes&channel_id=" + AppConstants.urlVisualChannelId;
        DebugLog.log("home123_visual_url", url);
        // Passes null headers and a null body through getHeaders and getRequestBody below.
        new FetchTask(mainActivity, 11011, url, null, new FetchTask.FetchListener() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("playback_url")) {
                        videoUrl = jsonObject.getString("playback_url");
                    } else if (jsonObject.has("playbackURL")) {
                        videoUrl = jsonObject.getString("playbackURL");
                    }
                } catch (Exception e) {
                    DebugLog.log("home123_visual_error", String.valueOf(e));
                }
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onError(String errorMsg) {
                DebugLog.log("home123_visual_error", errorMsg);
            }

            @Override
            public void onComplete() {
                // player is null once onDestroyView has run, so a reply that arrives after the
                // view is gone is dropped.
                if (player != null && !TextUtils.isEmpty(videoUrl)) {
                    player.play(Uri.parse(videoUrl), null);
                    if (audioStarted) {
                        player.pause();
                    }
                }
            }

            @Override
            public RequestBody getRequestBody() {
                return null;
            }
        }).execute();
    }

    /**
     * Back in landscape returns to portrait and is consumed; otherwise MainActivity handles it.
     */
    public boolean onBackIntercepted() {
        // Checks the actual configuration, not the requested orientation, so a device already
        // turned to landscape is also brought back.
        if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreen(false);
            return true;
        }
        return false;
    }

    /**
     * In landscape the video fills the screen and the expand button shows the image for going
     * back; portrait brings back the bars, the live button and the video's own height.
     */
    private void fullScreen(boolean landscape) {
        int shown = landscape ? View.GONE : View.VISIBLE;
        // getView() must be non-null here, so this only works while the view exists.
        getView().findViewById(R.id.page_top_view).setVisibility(shown);
        getView().findViewById(R.id.btn_play_live).setVisibility(shown);
        bottomBar.setVisibility(shown);
        // Example: landscape sets the height to MATCH_PARENT; portrait restores the height saved
        // in onCreateView.
        player.getLayoutParams().height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : videoHeight;
        player.requestLayout();
        player.expandButton.setImageResource(landscape ? R.drawable.exo_controls_fullscreen_exit : R.drawable.ic_expand);
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomBar.refresh();
        // Marks the live button again after refresh, every time the screen returns.
        bottomBar.setSelected(bottomBar.liveButton);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses the video; it is released in onDestroyView, and a running SongService is
        // left alone.
        player.pause();
        bottomBar.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player.release();
        // Nulling the player is what the fetch's onComplete checks for.
        player = null;
    }
}
