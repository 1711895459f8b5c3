/*
 * Wraps an ExoPlayer in a view that adds a loading spinner, an error label and a hidden control
 * bar with back, play/pause and expand buttons. The view must be inflated from XML, because
 * onFinishInflate builds the child views. After that, initPlayer builds the player and binds it to
 * the PlayerView. play then turns a URI into a DASH, SmoothStreaming, HLS or progressive source
 * and starts it. One player listener drives the spinner, the play/pause icon, the error label and
 * the completion callback. Single taps toggle the control bar, and the buttons rotate the host
 * activity or report back and orientation events to listeners the host sets.
 */
package com.my.tv.exoplayermodule.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res.DrawableIds;
import app.res.player.module.LayoutIds;
import app.res.ViewIds;
import com.my.tv.startfmmobile.config.DebugLog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import java.util.Map;

public class CustomExoPlayer extends FrameLayout implements View.OnClickListener {

    private PlayerView playerView;
    private ProgressBar progressBar;
    private TextView errorText;
    private final Context context;
    /**
     * Set to true on the first STATE_READY and never set back to false in this class, not even by
     * release.
     */
    private boolean ready;

    /**
     * Null until initPlayer runs with playerView present, and null again after release. pause,
     * release, updatePlayPauseIcon and the play/pause click check for null, but play uses it
     * directly, so play needs a live player.
     */
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Built anew by each initPlayer call and shared by the player and by every data source that
     * createMediaSource builds, so measured download speeds feed the adaptive track choice.
     */
    private DefaultBandwidthMeter bandwidthMeter;

    /**
     * The inflated control bar starts GONE, and only single taps, through toggleController, show
     * or hide it.
     */
    private View controller;

    //Controller buttons
    public ImageView backButton;
    public ImageView playPauseButton;
    public ImageView expandButton;
    /**
     * All three listeners are optional; each call site checks for null, so an unset listener just
     * means the callback is skipped.
     */
    private OnOrientationListener orientationListener;
    private OnBackListener backListener;
    private OnCompleteListener onCompleteListener;


    /**
     * Every constructor keeps the given context, which onClick casts to Activity, so this view
     * must be created with an Activity context.
     */
    public CustomExoPlayer(Context context) {
        super(context);
        this.context = context;
    }


    public CustomExoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomExoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Picks the media source from the int Util.inferContentType(uri) returns; any value other than
     * 0, 1 or 2 uses the default branch. A null customUserAgent falls back to defaultUserAgent.
     * Non-null headers go with every request for the stream.
     */
    private MediaSource createMediaSource(Uri uri, String customUserAgent, Map<String, String> headers) {
        MediaSource source;

        // to check video_url type/extension
        int type;


        // Used when the caller passes no user agent; play always passes null, so streams started
        // through play use this name.
        String defaultUserAgent =  "IjkMediaPlayer";

        DebugLog.log("VLCPlayer__exo1212_custom_user_agent", String.valueOf(customUserAgent));

        String userAgent;
        // Util.getUserAgent builds the full header value from the given name plus the app version
        // and platform details.
        if (customUserAgent != null) {
            userAgent = Util.getUserAgent(context, customUserAgent);
        } else {
            userAgent = Util.getUserAgent(context, defaultUserAgent);
        }

        DebugLog.log("VLCPlayer__exo1212_userAgent", String.valueOf(userAgent));

        DebugLog.log("VLCPlayer__exo1212_uri", String.valueOf(uri.toString()));


        // The player's own meter, so the adaptive track selection gets the bandwidth estimates.
        DefaultBandwidthMeter defaultBandwidthMeter = bandwidthMeter;
        DefaultDataSourceFactory dataSourceFactory;

        // Every HTTP request for this stream carries the chosen user agent. When headers are given
        // they become default request properties, so a map holding one header is sent with the
        // manifest request and with every segment request.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        if (headers != null) httpDataSourceFactory.setDefaultRequestProperties(headers);
        // DefaultDataSourceFactory serves file, asset and content URIs itself and hands http and
        // https URIs to the HTTP factory, reporting each transfer to the bandwidth meter.
        dataSourceFactory = new DefaultDataSourceFactory(context, defaultBandwidthMeter, httpDataSourceFactory);
        // The type is inferred from the URI path, so a path ending in .mpd gives DASH, .m3u8 gives
        // HLS and .ism gives SmoothStreaming. Anything else, such as an .mp4 file, falls to the
        // progressive branch.
        type = Util.inferContentType(uri);
        DebugLog.log("exo1212_uri", String.valueOf(type));
        MediaItem mediaItem = MediaItem.fromUri(uri);
        switch (type) {
            case C.TYPE_DASH: // DASH
                DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
                // For DASH the policy's argument is the minimum retry count for failed loads, so a
                // failing manifest or segment is retried at least ten times before the error
                // reaches onPlayerError.
                source = new DashMediaSource.Factory(dashChunkSourceFactory, dataSourceFactory)
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(10))
                        .createMediaSource(mediaItem);
                break;
            case C.TYPE_SS: // SmoothStreaming
                DefaultSsChunkSource.Factory ssChunkSourceFactory = new DefaultSsChunkSource.Factory(dataSourceFactory);
                // SmoothStreaming keeps the library's default load error policy.
                source = new SsMediaSource.Factory(ssChunkSourceFactory, dataSourceFactory).createMediaSource(mediaItem);
                break;
            case C.TYPE_HLS: // HLS
                // HLS gets a minimum of one retry, so a failing playlist or segment reaches
                // onPlayerError much sooner than under the DASH setting.
                source = new HlsMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(1))
                        .createMediaSource(mediaItem);
                break;
            default: {
                // The default extractors probe the stream's first bytes to find its container
                // format.
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                source = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(mediaItem);
                break;
            }
        }
        return source;
    }

    /**
     * Needs onFinishInflate to have set playerView; without it this call does nothing and player
     * stays null. Calling it again replaces the player, the meter and the track selector.
     */
    public void initPlayer(){
        if(playerView!=null){
            // A player made by an earlier call is freed first.
            release();
            bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "mediaPlayerSample"), bandwidthMeter);

            // Track selector; the adaptive selection reads the bandwidth meter the player is given.
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);

            // Create a player instance.
            player = new SimpleExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector)
                    .setBandwidthMeter(bandwidthMeter)
                    .build();
            // Binding to the view gives the player its video surface. The library's own controls
            // are switched off below because the inflated control bar stands in for them.
            playerView.setPlayer(player);
            // The listener is added once per player and removed in release, so a freed player
            // never calls it.
            player.addListener(playerListener);
            playerView.setUseController(false);
        }

    }

    /**
     * Needs initPlayer to have run first. It hides any earlier error text, replaces the player's
     * source, prepares it and asks it to play once ready; the listener then shows the spinner
     * while buffering.
     */
    public void play(Uri uri, Map<String, String> headers) {
        DebugLog.log("media12333_qqqqqq", String.valueOf(uri));
        errorText.setVisibility(GONE);
        MediaSource mediaSource = createMediaSource(uri, null, headers);
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);

    }

    private Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onIsLoadingChanged(boolean isLoading) {
        }

        // Both callbacks lead to onStateChanged, as the single state callback of older versions
        // did: a change of either value updates the spinner and the icon.
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            onStateChanged(player.getPlayWhenReady(), playbackState);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            onStateChanged(playWhenReady, player.getPlaybackState());
        }

        // Only BUFFERING, READY and ENDED change the view. IDLE, which follows an error or a stop,
        // leaves the spinner as it is, which is why onPlayerError hides the spinner itself.
        private void onStateChanged(boolean playWhenReady, int playbackState) {
            DebugLog.log("onPause123_playbackState", String.valueOf(playbackState));

            DebugLog.log("onPause123_playWhenReady", String.valueOf(playWhenReady));
            switch (playbackState) {
                case Player.STATE_BUFFERING: // buffering
                    progressBar.setVisibility(VISIBLE);
                    break;
                // The icon is refreshed here only in READY. A change made while buffering shows
                // once readiness returns, or at once when it came from the play/pause click.
                case Player.STATE_READY: // ready
                    ready = true;
                    progressBar.setVisibility(GONE);
                    updatePlayPauseIcon();
                    break;
                // This case is also reached from onPlayWhenReadyChanged while the state is still
                // ENDED, so toggling play/pause after the end calls onComplete again.
                case Player.STATE_ENDED: // ended
                    if(onCompleteListener!=null){
                        onCompleteListener.onComplete();
                    }
                    break;
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The player stops on an error: the spinner goes and the error's text shows.
            progressBar.setVisibility(GONE);
            errorText.setText(error.getMessage());
            errorText.setVisibility(VISIBLE);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean enabled) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }


        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }
    };


    /**
     * Only clears playWhenReady; the source and position stay, so setting it true again resumes.
     * The icon changes through the listener, and only while the state is READY.
     */
    public void pause(){
        DebugLog.log("onPause123_player", String.valueOf(player));
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Frees the player; the host calls it when its view goes away. initPlayer makes a new one.
     */
    public void release() {
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            // Nulling the field makes the later null checks skip their work, and lets the release
            // call at the start of initPlayer pass harmlessly on the first run.
            player = null;
        }
    }


    /**
     * Needs onFinishInflate to have run, since controller is only assigned there.
     */
    public void toggleController(){
        controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }


    /**
     * Before initPlayer this does nothing and the icon stays as inflated. The pause icon shows
     * while player.getPlayWhenReady() is true.
     */
    public void updatePlayPauseIcon(){
        if (player != null) {
            playPauseButton.setImageResource(player.getPlayWhenReady()?
                    DrawableIds.ic_pause_svg:
                    DrawableIds.ic_play_svg);
        }
    }

    /**
     * Each branch compares the clicked view's id with one button's id. The expand and back
     * branches cast context to Activity, so any other kind of context would throw
     * ClassCastException there.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View v) {

        if(v.getId() == ViewIds.btn_compress_expand){

            // Any orientation other than portrait, including undefined, counts as landscape here
            // and switches to portrait. Requesting a new orientation may recreate the activity
            // unless it handles configuration changes itself.
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
            else{
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if(orientationListener!=null){
                // The listener receives the expand button itself.
                orientationListener.onOrientationChange(expandButton);
            }
        }

        if (v.getId() == ViewIds.btn_playPause) {
            if (player != null) {
                // Flipping playWhenReady pauses or resumes without touching the source. The icon
                // is set immediately, rather than left to the listener, which refreshes it only in
                // READY.
                player.setPlayWhenReady(!player.getPlayWhenReady());
                updatePlayPauseIcon();
            }
        }

        if(v.getId() ==ViewIds.btn_back){
            // In landscape, back only returns to portrait, and the orientation listener is told as
            // for expand. backListener is told only when already in portrait.
            if(((Activity)context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if(orientationListener!=null){
                    orientationListener.onOrientationChange(expandButton);
                }
            }
            else{
                if(backListener!=null){
                    backListener.onBack();
                }
            }
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.log("VLCPlayer__surface123_", "onFinishInflate");

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot false, inflate returns the layout's own root, so the lookups below run
        // on it before it is added to this view.
        View root = inflater.inflate(LayoutIds.player_surface , this, false);
        playerView = root.findViewById(ViewIds.player_surface);
        progressBar = root.findViewById(ViewIds.progressBar123);
        errorText = root.findViewById(ViewIds.text_error);
        addView(root);

        controller =  inflater.inflate(LayoutIds.controller, this, false);
        // Added after the surface layout, so the control bar draws on top of the video.
        addView(controller);

        backButton = controller.findViewById(ViewIds.btn_back);
        backButton.setOnClickListener(this);

        playPauseButton = controller.findViewById(ViewIds.btn_playPause);
        playPauseButton.setOnClickListener(this);

        expandButton = controller.findViewById(ViewIds.btn_compress_expand);
        expandButton.setOnClickListener(this);

        controller.setVisibility(GONE);

        // Touches outside the buttons reach the gesture listener; the buttons handle their own
        // clicks first.
        setOnTouchListener(touchListener);
        // Keeps the display awake while this view is shown, whether or not anything is playing.
        setKeepScreenOn(true);
    }


    /**
     * Double tap is off, so each single tap toggles the control bar at once instead of after the
     * double-tap delay. The swipe, double-tap and gesture-end callbacks do nothing.
     */
    private GestureTouchListener touchListener = new GestureTouchListener(false) {
        @Override
        public void onGestureEnd() {

        }

        @Override
        public void onDoubleTap(MotionEvent motionEvent) {

        }

        @Override
        public void onSingleTap(View view) {
            toggleController();
        }

        @Override
        public void onSwipeStart(Direction direction) {

        }

        @Override
        public void onSwipeProgress(Direction direction, float progress) {

        }
    };

    public void setOrientationListener(OnOrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    public void setOnBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    public interface  OnBackListener{
        void onBack();
    }

    public interface  OnOrientationListener{
        /**
         * Called after the expand click, or after a back click made in landscape.
         */
        void onOrientationChange(ImageView imageView);
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface  OnCompleteListener{
        /**
         * Called from the STATE_ENDED handling in the player listener.
         */
        void onComplete();
    }

}
