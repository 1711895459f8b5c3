package com.my.tv.exoplayermodule.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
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

import c.d.a.c.f0;
import c.d.a.c.g0;
import c.d.a.c.h;
import c.d.a.c.i;
import c.d.a.c.p0.j;
import c.d.a.c.p0.t;
import c.d.a.c.r0.g_2;
import c.d.a.c.s0.l;
import c.d.a.c.s0.n;
import c.d.a.c.t0.a0;
import c.d.a.c.w;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Map;

/**
 * Video view with its own tap-toggled controller overlay. The context passed in must be an
 * Activity, because onClick casts it to change orientation. Views exist only after
 * onFinishInflate, so this view has to be inflated from XML.
 */
public class CustomExoPlayer extends FrameLayout implements View.OnClickListener {

    private PlayerView playerView;
    private ProgressBar progressBar;
    private TextView errorText;
    private final Context context;
    private boolean ready;

    private f0 player;
    private c.d.a.c.r0.c_2 trackSelector;
    private l bandwidthMeter;

    private View controller;

    //Controller buttons
    public ImageView backButton;
    public ImageView playPauseButton;
    public ImageView expandButton;
    private OnOrientationListener orientationListener;
    private OnBackListener backListener;
    private OnCompleteListener onCompleteListener;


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
     * Picks the media source from the int a0.a(uri) returns; any value other than 0, 1 or 2 uses
     * the default branch. A null customUserAgent falls back to user_s.
     */
    private c.d.a.c.p0.l createMediaSource(Uri uri, String customUserAgent) {
        c.d.a.c.p0.l source;

        // to check video_url type/extension
        int type;


        String user_s =  "IjkMediaPlayer";

        DebugLog.log("VLCPlayer__exo1212_custom_user_agent", String.valueOf(customUserAgent));

        String userAgent;
        if (customUserAgent != null) {
            userAgent = a0.a(context, customUserAgent);
        } else {
            userAgent = a0.a(context, user_s);
        }

        DebugLog.log("VLCPlayer__exo1212_userAgent", String.valueOf(userAgent));

        DebugLog.log("VLCPlayer__exo1212_uri", String.valueOf(uri.toString()));


        // Bound to the calling thread's Looper, so this must run on a thread that has one (play()
        // is meant for the UI thread).
        Handler mainHandler = new Handler();
        l defaultBandwidthMeter = new l();
        n dataSourceFactory;

        dataSourceFactory = new n(context, userAgent, defaultBandwidthMeter);
        type = a0.a(uri);
        DebugLog.log("exo1212_uri", String.valueOf(type));
        switch (type) {
            case 0: // DASH
                c.d.a.c.p0.x.g_2.a_2 dashChunkSourceFactory = new c.d.a.c.p0.x.g_2.a_2(dataSourceFactory);
                source = new c.d.a.c.p0.x.d_2(uri, dataSourceFactory, dashChunkSourceFactory, 10, -1L, mainHandler,null);
                break;
            case 1: // SmoothStreaming
                c.d.a.c.p0.z.a_2.a_3 ssChunkSourceFactory = new c.d.a.c.p0.z.a_2.a_3(dataSourceFactory);
                source = new c.d.a.c.p0.z.d_2(uri,  dataSourceFactory, ssChunkSourceFactory, mainHandler, null);
                break;
            case 2: // HLS
                source = new c.d.a.c.p0.y.j(uri, dataSourceFactory, 1, null, null);
                break;
            default: {
                c.d.a.c.l0.c_2 extractorsFactory = new c.d.a.c.l0.c_2();
                source = new j(uri, dataSourceFactory, extractorsFactory, mainHandler, null);
                break;
            }
        }
        return source;
    }

    /**
     * Does nothing until onFinishInflate has set playerView. play() depends on this having run,
     * since it uses player without a null check.
     */
    public void initPlayer(){
        if(playerView!=null){
            bandwidthMeter = new l();
            n dataSourceFactory = new n(context, a0.a(context, "mediaPlayerSample"), bandwidthMeter);

            // Track selector
            c.d.a.c.r0.a_2.a_3 trackSelectionFactory = new c.d.a.c.r0.a_2.a_3(bandwidthMeter);
            trackSelector = new c.d.a.c.r0.c_2(trackSelectionFactory);

            // Create a player instance.
            player =  c.d.a.c.j.a(context, trackSelector);
            playerView.setPlayer(player);
            player.a(playerListener);
            // The built-in controls stay off; the inflated controller layout and the touch
            // listener handle playback instead.
            playerView.setUseController(false);
        }

    }

    /**
     * Preconditions: onFinishInflate (for errorText) and initPlayer (for player) must both have
     * run. Any earlier error text is hidden before the new source is set.
     */
    public void play(Uri uri, Map<String, String> headers) {
        DebugLog.log("media12333_qqqqqq", String.valueOf(uri));
        errorText.setVisibility(GONE);
        c.d.a.c.p0.l mediaSource = createMediaSource(uri, null);
        // The source is set first, then the second call is made, so it applies to the new source.
        player.a(mediaSource);
        player.a(true);

    }

    private i.a_2 playerListener = new i.a_2() {
        @Override
        public void a(boolean isLoading) {
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            DebugLog.log("onPause123_playbackState", String.valueOf(playbackState));

            DebugLog.log("onPause123_playWhenReady", String.valueOf(playWhenReady));
            // Only states 2, 3 and 4 are handled; other states keep the spinner and icon as they
            // are.
            switch (playbackState) {
                case 2: // buffering
                    progressBar.setVisibility(VISIBLE);
                    break;
                case 3: // ready
                    // Done here so the icon reflects the player once it is ready, not only after a
                    // click.
                    ready = true;
                    progressBar.setVisibility(GONE);
                    updatePlayPauseIcon();
                    break;
                case 4: // ended
                    if(onCompleteListener!=null){
                        onCompleteListener.onComplete();
                    }
                    break;
            }
        }

        @Override
        public void a() {
        }

        @Override
        public void a(g0 timeline, Object manifest, int reason) {
        }

        @Override
        public void a(t trackGroups, g_2 trackSelections) {
        }

        @Override
        public void a(h error) {
        }

        @Override
        public void b(int bitrateEstimate) {
        }

        @Override
        public void b(boolean enabled) {
        }

        @Override
        public void a(w playbackParameters) {
        }


        @Override
        public void a(int repeatMode) {
        }
    };


    public void pause(){
        DebugLog.log("onPause123_player", String.valueOf(player));
        if (player != null) {
            player.a(false);
        }
    }


    /**
     * Flips between VISIBLE and GONE; a single tap on the view calls this.
     */
    public void toggleController(){
        controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }


    /**
     * Before initPlayer this does nothing and the icon stays as inflated. The pause icon shows
     * while player.j() is true.
     */
    public void updatePlayPauseIcon(){
        if (player != null) {
            playPauseButton.setImageResource(player.j()?
                    DrawableIds.ic_pause_svg:
                    DrawableIds.ic_play_svg);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View v) {

        if(v.getId() == ViewIds.btn_compress_expand){

            // Decided from the current configuration, so each press switches to the other
            // orientation. The listener gets expandButton so it can update its image.
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
            else{
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if(orientationListener!=null){
                orientationListener.onOrientationChange(expandButton);
            }
        }

        if (v.getId() == ViewIds.btn_playPause) {
            if (player != null) {
                player.a(!player.j());
                // Updated right away so the icon matches the state just set, without waiting for a
                // listener callback.
                updatePlayPauseIcon();
            }
        }

        if(v.getId() ==ViewIds.btn_back){
            // In landscape, back only returns to portrait. backListener is told only when already
            // in portrait.
            if(((Activity)context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
        View root = inflater.inflate(LayoutIds.player_surface , this, false);
        playerView = root.findViewById(ViewIds.player_surface);
        progressBar = root.findViewById(ViewIds.progressBar123);
        errorText = root.findViewById(ViewIds.text_error);
        // root is added before controller, so the controller draws on top of the video.
        addView(root);

        controller =  inflater.inflate(LayoutIds.controller, this, false);
        addView(controller);

        backButton = controller.findViewById(ViewIds.btn_back);
        backButton.setOnClickListener(this);

        playPauseButton = controller.findViewById(ViewIds.btn_playPause);
        playPauseButton.setOnClickListener(this);

        expandButton = controller.findViewById(ViewIds.btn_compress_expand);
        expandButton.setOnClickListener(this);

        // Hidden at start; the first single tap shows it.
        controller.setVisibility(GONE);

        // The listener returns true for every event, so this view takes the whole touch stream.
        setOnTouchListener(touchListener);
        setKeepScreenOn(true);
    }


    /**
     * Double tap is off, so single taps reach toggleController without the 150 ms wait.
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
        void onOrientationChange(ImageView imageView);
    }

    public void setonCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface  OnCompleteListener{
        void onComplete();
    }

}
