/*
 * Combines a five-tab bottom navigation bar with a mini player that mirrors the playback service.
 * After XML inflation it finds its views, sets itself as click and seek listener, labels the tabs
 * and then registers playbackReceiver on the hosting MainActivity. Broadcasts to that receiver
 * switch the player between loading, prepared, playing, paused, hidden and seek states. Tab taps
 * restart MainActivity with a fragment code, while player taps broadcast play or pause or stop
 * SongService. refresh rebuilds the player from whether SongService runs, PlaybackState.paused and
 * SongService's static title and live flag.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.qurankareem.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.services.PlaybackState;
import com.my.tv.startfmmobile.services.ServiceUtils;
import com.my.tv.startfmmobile.services.SongService;

public class PageBottomView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public RelativeLayout bottomParentLayout;

    public BottomBarSingleView prayerButton;
    public BottomBarSingleView programsButton;
    public BottomBarSingleView liveButton;
    public BottomBarSingleView profileButton;
    public BottomBarSingleView moreButton;

    public TextView playingMediaName;
    public ImageView playPauseButton;
    public RelativeLayout playerLayout;
    private LinearLayout seekBarLayout;
    private TextView currentDuration;
    private TextView totalDuration;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private ImageView closeButton;


    /**
     * Set by casting the constructor's context, so this view must be hosted by MainActivity; any
     * other context throws ClassCastException.
     */
    private MainActivity activity;
    /**
     * Updates the player UI for each registered action. It changes playback itself only on the
     * error action, which stops SongService.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log("playback123_onReceive", "onReceive");
            // A broadcast without an action is ignored.
            if (intent == null || intent.getAction() == null) return;
            DebugLog.log("playback123_getAction", String.valueOf(intent.getAction()));
            if (intent.getAction().equals("ae.admedia.qurankareem.ic_notification_play")) {
                // While playing the button shows the pause icon; while paused it shows the play
                // icon.
                playPauseButton.setImageResource(R.drawable.ic_pause_controller_svg);
            } else if (intent.getAction().equals("ae.admedia.qurankareem.ic_notification_pause")) {
                playPauseButton.setImageResource(R.drawable.ic_play_controller_svg);
            } else if (intent.getAction().equals("ae.admedia.qurankareem.delete")) {
                playerLayout.setVisibility(GONE);
            } else if (intent.getAction().equals("ae.admedia.qurankareem.ic_notification_loading")) {
                // Loading shows only the progress spinner inside the player, hiding the title,
                // controls and seek bar.
                playerLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                seekBarLayout.setVisibility(GONE);
                playPauseButton.setVisibility(GONE);
                closeButton.setVisibility(GONE);
                playingMediaName.setVisibility(GONE);
            } else if (intent.getAction().equals("ae.admedia.qurankareem.ic_notification_prepared")) {
                playingMediaName.setVisibility(VISIBLE);
                playPauseButton.setVisibility(VISIBLE);
                closeButton.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                playingMediaName.setText(SongService.currentSongTitle);
                // Live playback gets no seek bar, so it is hidden for it.
                if (SongService.isLivePlayback) {
                    seekBarLayout.setVisibility(GONE);
                } else
                    seekBarLayout.setVisibility(VISIBLE);
            } else if (intent.getAction().equals("ae.admedia.qurankareem.ic_notification_error")) {
                playerLayout.setVisibility(GONE);
                activity.stopService(new Intent(activity, SongService.class));
            } else if (intent.getAction().equals("ae.admedia.qurankareem.broadcastseekbar")) {
                // Times are in milliseconds, as formatTime treats them. With buffered 65000 and
                // total 3725000 the texts read "01:05 / " and "1:02:05". The bar's range is set to
                // total and its position to the buffered value.
                int buffered = intent.getIntExtra("buffered", 0);
                int duration = intent.getIntExtra("total", 0);
                int progress = intent.getIntExtra("progress", 0);
                String totalDur = ServiceUtils.formatTime(duration);
                String buff = ServiceUtils.formatTime(buffered);
                currentDuration.setText(buff + " / ");
                totalDuration.setText(totalDur);
                seekBar.setMax(duration);
                // Programmatic progress changes reach onProgressChanged with fromUser false, so
                // they are not sent back as seeks.
                seekBar.setProgress(buffered);
            }
        }
    };

    public PageBottomView(Context context) {
        super(context);
        activity = (MainActivity) context;
    }

    public PageBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
    }

    public PageBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (MainActivity) context;
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    private void handleClick(View v) {
        // Fragment type passed to MainActivity as "req_frag"; -1 means no navigation
        int type = -1;
        // Read before navigating, so it holds the fragment code this activity was opened with.
        int fragmentId = activity.requestedFragment;
        switch (v.getId()) {
            case R.id.btn_more:
                type = 8;
                break;
            case R.id.btn_profile:
                type = 13;
                break;
            case R.id.btn_prayer:
                type = 11;
                break;
            case R.id.btn_mosque:
                type = 4;
                break;
            case R.id.btn_live:
                type = 3;
                break;
            case R.id.btn_play_pause:
                // The broadcast also matches playbackReceiver's filter, so the button icon flips
                // when it arrives. The view does not call PlayerControls directly.
                if (PlaybackState.paused)
                    sendBroadcastAction("ae.admedia.qurankareem.ic_notification_play");
                else
                    sendBroadcastAction("ae.admedia.qurankareem.ic_notification_pause");
                break;
            case R.id.btn_close_playback:
                // Stops the service and hides the player at once instead of waiting for a delete
                // broadcast.
                activity.stopService(new Intent(activity, SongService.class));
                playerLayout.setVisibility(GONE);
                break;
        }
        if (type != -1) {
            // Highlights the tapped tab before the new MainActivity starts.
            setSelected(v);
            DebugLog.log("onFocus123_req_frag", "req_frag");
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("req_frag", type);
            activity.startActivity(intent);
            // When the tapped tab is the one this activity was opened for, the current activity
            // finishes after starting the new one, so the old instance does not stay beneath it.
            if (fragmentId == type) activity.finish();
        }
    }

    private void sendBroadcastAction(String actionName) {
        // An implicit broadcast carrying only the action, with no extras.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(actionName);
        activity.sendBroadcast(broadcastIntent);
    }

    /**
     * The filter lists the actions the receiver handles; an action missing here never reaches it.
     */
    private void registerPlaybackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ae.admedia.qurankareem.ic_notification_play");
        filter.addAction("ae.admedia.qurankareem.ic_notification_pause");
        filter.addAction("ae.admedia.qurankareem.delete");
        filter.addAction("ae.admedia.qurankareem.ic_notification_loading");
        filter.addAction("ae.admedia.qurankareem.ic_notification_prepared");
        filter.addAction("ae.admedia.qurankareem.ic_notification_error");
        filter.addAction("ae.admedia.qurankareem.broadcastseekbar");
        activity.registerReceiver(playbackReceiver, filter);
    }

    public void release() {
    }

    public void refresh() {
        DebugLog.log("service1111_isServiceRunning", String.valueOf(ServiceUtils.isServiceRunning(SongService.class.getName(), activity)));
        // When the service runs, the player is shown with the current title and the play or pause
        // icon; otherwise it is hidden.
        if (ServiceUtils.isServiceRunning(SongService.class.getName(), activity)) {
            playerLayout.setVisibility(VISIBLE);
            playingMediaName.setText(SongService.currentSongTitle);
            if (SongService.isLivePlayback) {
                seekBarLayout.setVisibility(GONE);
            } else
                seekBarLayout.setVisibility(VISIBLE);

            // Paused shows the play icon so a tap resumes; playing shows the pause icon.
            if (PlaybackState.paused) {
                playPauseButton.setImageResource(R.drawable.ic_play_controller_svg);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_pause_controller_svg);
            }
        } else {
            playerLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching; it is added only after every child is found and wired.
        View view = inflater.inflate(R.layout.layout_bottom_view, this, false);
        bottomParentLayout = view.findViewById(R.id.bottom_parent_layout);

        prayerButton = view.findViewById(R.id.btn_prayer);
        programsButton = view.findViewById(R.id.btn_mosque);
        liveButton = view.findViewById(R.id.btn_live);
        profileButton = view.findViewById(R.id.btn_profile);
        moreButton = view.findViewById(R.id.btn_more);

        playingMediaName = view.findViewById(R.id.text_playing_media_name);
        playPauseButton = view.findViewById(R.id.btn_play_pause);
        playerLayout = view.findViewById(R.id.rl_player);
        seekBarLayout = view.findViewById(R.id.rl_seekbar);
        currentDuration = view.findViewById(R.id.seek_current_duration);
        totalDuration = view.findViewById(R.id.seek_total_duration);
        seekBar = view.findViewById(R.id.seeker);
        progressBar = view.findViewById(R.id.progress_player);
        closeButton = view.findViewById(R.id.btn_close_playback);

        seekBar.setOnSeekBarChangeListener(this);

        prayerButton.setOnClickListener(this);
        programsButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Tab labels come from the hosting activity's string resources; the mosque button is
        // labelled with the programs string.
        prayerButton.setTextAndIcon(activity.getString(R.string.bottom_bar_prayer), R.drawable.ic_bottom_prayer);
        programsButton.setTextAndIcon(activity.getString(R.string.menu_programs), R.drawable.ic_bottom_program);
        liveButton.setTextAndIcon(activity.getString(R.string.bottom_bar_live), R.drawable.ic_bottom_live);
        profileButton.setTextAndIcon(activity.getString(R.string.bottom_bar_profile), R.drawable.ic_bottom_profile);
        moreButton.setTextAndIcon(activity.getString(R.string.bottom_bar_more), R.drawable.ic_bottom_more);


        this.addView(view);

        // Registered last, after every view it touches has been found, so a broadcast arriving
        // right away never sees null fields.
        registerPlaybackReceiver();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are broadcast, carrying the new position under "seek_position".
        if (fromUser) {
            Intent intent = new Intent();
            intent.setAction("ae.admedia.qurankareem.broadcastseekbar_activity");
            intent.putExtra("seek_position", progress);
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Clears the selected state on all five tabs, then selects the given view; null leaves every
     * tab unselected. It takes a View, so it overloads rather than overrides
     * View.setSelected(boolean).
     */
    public void setSelected(View view) {
        DebugLog.log("view123aad", "setSelected");
        programsButton.setSelected(false);
        prayerButton.setSelected(false);
        liveButton.setSelected(false);
        profileButton.setSelected(false);
        moreButton.setSelected(false);
        if (view != null)
            view.setSelected(true);
    }
}
