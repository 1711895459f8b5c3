package com.my.tv.startfmmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.activities.SplashActivity;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.net.AppUtils;
import com.my.tv.startfmmobile.services.MyFirebaseMessagingService;
import com.my.tv.startfmmobile.services.SongService;
import com.my.tv.startfmmobile.views.EditTextWithImage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubbackend.StubBackend;

/**
 * Starts the app: {@code mvn -B test -Dtest=StartApp [-Dreq_frag=N [-Dmedia_id=X]]}. With the stub
 * backend up, it launches SplashActivity as the launcher does and follows it into MainActivity
 * (home), or opens screen N the way the app's own intents do; then it prints the screen's visible
 * texts and writes a PNG of it under target/ (or -Dbuild.dir). {@code -Dtap=ID,...} taps the views
 * of those ids in turn; {@code -Dpush=key=value,...} hands that data message to the push service
 * instead and opens its notification. Permission requests are allowed ({@code -Dpermission=deny}:
 * denied). A started service runs, and then 5 s (-Dseconds) pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String code = System.getProperty("req_frag");
        String push = System.getProperty("push");
        deviceLocation();
        MainActivity screen = push != null ? fromPush(push) : code == null ? launch()
                : open(Integer.parseInt(code), System.getProperty("media_id"), null, -1);
        settle(40); // images and follow-up requests
        screen = next(screen);
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) continue;
            String[] typed = tap.split("=", 2);
            int id = screen.getResources().getIdentifier(typed[0], "id", screen.getPackageName());
            View view = id != 0 ? screen.findViewById(id) : find(screen.getWindow().getDecorView(), tap);
            if (view == null && shadowOf(screen.getApplication()).getLatestPopupWindow() != null) {
                View popup = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
                popup.measure(0, 0);
                popup.layout(0, 0, 500, 2000);
                view = find(popup, tap);
            }
            if (view == null) throw new IllegalStateException("no view " + tap + " in " + visibleTexts(screen.getWindow().getDecorView()));
            if (typed.length == 2) {
                (view instanceof EditTextWithImage ? ((EditTextWithImage) view).editField : (TextView) view).setText(typed[1]);
            } else if (view.hasOnClickListeners() || !fingerTap(view)) {
                while (!view.hasOnClickListeners()) view = (View) view.getParent();
                view.performClick();
            }
            settle(40);
            screen = next(screen);
        }
        runServices();
        if (!RUNNING.isEmpty()) {
            settle(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.getInteger("seconds", 5)));
            settle(5);
        }
        System.out.println("Screen " + screen.requestedFragment + ": " + screen.currentFragment.getClass().getSimpleName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        Notification playing = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(SongService.notificationId);
        if (playing != null) {
            System.out.println("Playback notification: " + visibleTexts(playing.contentView.apply(RuntimeEnvironment.getApplication(), null)));
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("build.dir", "target"), "start-" + (code == null ? "home" : code) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + file.getAbsolutePath());
    }

    /** A finger's tap in the middle of the view (the video shows its controls so); whether it took it. */
    private static boolean fingerTap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return taken;
    }

    /** The phone's location is on, its last fix in the centre of Dubai, where the stub's mosque data lies. */
    private static void deviceLocation() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2048);
        fix.setLongitude(55.2708);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Does what Android and its user do with the activities the screen started: answers a
     * permission request as a user who taps Allow (-Dpermission=deny: Deny), follows a new
     * MainActivity, and prints any other, such as a share chooser. The screen shown after it.
     */
    private static MainActivity next(MainActivity screen) {
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
                boolean allow = !"deny".equals(System.getProperty("permission"));
                if (allow) shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                System.out.println((allow ? "Allowed: " : "Denied: ") + Arrays.toString(asked.requestedPermissions));
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            } else if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                screen = follow(started);
            } else {
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("Started: " + started.getAction() + (inner == null ? " " + started.getData()
                        : " of " + inner.getAction() + " " + inner.getType() + " " + inner.getExtras()));
            }
            settle(40);
        }
        return screen;
    }

    /** Launches SplashActivity as the launcher does, lets its 3 s pass and follows what it starts. */
    public static MainActivity launch() {
        StubBackend.start();
        knownMedia();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return follow(shadowOf(splash).getNextStartedActivity());
    }

    /** Hands a data message (key=value,...) to the push service as FCM does, and taps its notification. */
    static MainActivity fromPush(String data) throws PendingIntent.CanceledException {
        StubBackend.start();
        knownMedia();
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, MyFirebaseMessagingService.class);
        for (String pair : data.split(",")) {
            message.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        }
        app.startService(message);
        runServices();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        if (notification == null) throw new IllegalStateException("the push showed no notification");
        System.out.println("Push notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " / "
                + notification.extras.get(Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        return follow(shadowOf(app).getNextStartedActivity());
    }

    /** Opens a screen code with the extras the app's own intents carry (null/-1: left out). */
    public static MainActivity open(int code, String mediaId, Parcelable model, int dataType) {
        StubBackend.start();
        knownMedia();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("req_frag", code);
        if (mediaId != null) intent.putExtra("media_id", mediaId);
        if (model != null) intent.putExtra("parcebleModel", model);
        if (dataType != -1) intent.putExtra("data_type", dataType);
        return follow(intent);
    }

    /** Starts the activity the intent names, then waits for its requests (real threads) to answer. */
    public static MainActivity follow(Intent intent) {
        StubBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(5);
        return activity;
    }

    /** Runs the main looper for at least minRounds × 50 ms and until no request is running or waiting. */
    public static void settle(int minRounds) {
        until("the requests", minRounds, true, StartApp::requestsDone);
    }

    /** Runs the main looper until the state that the caller reads next holds. */
    public static void until(String what, BooleanSupplier state) {
        until(what, 0, true, state);
    }

    /** Waits until every request has its reply, posted to the main thread but not yet handled there. */
    public static void awaitReplies() {
        until("the replies", 0, false, StartApp::requestsDone);
    }

    private static boolean requestsDone() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /**
     * The one wait: sleeps 50 ms at a time while the real background threads (requests, Glide's
     * loads) work, running the main looper after each sleep when runLooper; at least minRounds
     * sleeps, then until the state holds, 30 s at most. An interrupt doesn't end it: the wait goes
     * on and the thread's flag is set again afterwards.
     */
    private static void until(String what, int minRounds, boolean runLooper, BooleanSupplier state) {
        boolean interrupted = false;
        long end = System.nanoTime() + 30_000_000_000L;
        for (int round = 0; ; ) {
            if (runLooper) shadowOf(Looper.getMainLooper()).idle();
            if ((round >= minRounds && state.getAsBoolean()) || System.nanoTime() > end) break;
            try {
                Thread.sleep(50);
                round++;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
        assertTrue("timed out waiting for: " + what, state.getAsBoolean());
    }

    /** The fragment MainActivity shows in its container. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the shown item (the nearest clickable parent) of the text, and waits for what it asks. */
    public static void click(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        View v = find(root, text);
        assertTrue("no " + text + " in " + visibleTexts(root), v != null);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle(3);
    }

    private static View find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** A day from today as the app stores prayer dates (dd-MM-yyyy). */
    public static String day(int fromToday) {
        return AppUtils.addDaysToDate(DebugLog.formatMillis(System.currentTimeMillis(), "dd-MM-yyyy"), fromToday);
    }

    /**
     * Tells Robolectric's simulated MediaPlayer the stub's stream URLs (data/playback_media.json),
     * ready 300 ms after prepareAsync. The files are short tones: a channel's stream is taken as
     * endless (an hour here) and each on-demand audio as a 3-minute programme.
     */
    public static void knownMedia() {
        try {
            JSONObject media = new JSONObject(Files.readString(Path.of(System.getProperty("stub.root", "."))
                    .resolve("stubs/backend/data/playback_media.json")));
            String base = media.getString("media_base_url");
            JSONArray channels = media.getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + channels.getJSONObject(i).getString("media")),
                        new ShadowMediaPlayer.MediaInfo(3_600_000, 300));
            }
            JSONArray audios = media.getJSONArray("audio_media");
            for (int i = 0; i < audios.length(); i++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + audios.getString(i)),
                        new ShadowMediaPlayer.MediaInfo(180_000, 300));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/backend/data/playback_media.json", e);
        }
    }

    private static Application servicesOf;
    private static final Map<String, ServiceController<? extends Service>> RUNNING = new LinkedHashMap<>();

    /**
     * Does what Android does with the services the app started and stopped since the last call:
     * creates a service on its first start and hands it each start command, destroys it when it
     * is stopped or stops itself, and lists the running ones in ActivityManager.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            RUNNING.clear();
            servicesOf = app;
        }
        ShadowApplication shadow = shadowOf(app);
        for (Intent start, stop; (start = shadow.getNextStartedService()) != null | (stop = shadow.getNextStoppedService()) != null; ) {
            if (start != null) {
                String name = start.getComponent().getClassName();
                ServiceController<? extends Service> service = RUNNING.get(name);
                if (service == null) {
                    try {
                        service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create();
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                    RUNNING.put(name, service);
                }
                service.withIntent(start).startCommand(0, 1);
            }
            if (stop != null && RUNNING.containsKey(stop.getComponent().getClassName())) {
                RUNNING.remove(stop.getComponent().getClassName()).destroy();
            }
            for (Iterator<ServiceController<? extends Service>> it = RUNNING.values().iterator(); it.hasNext(); ) {
                ServiceController<? extends Service> service = it.next();
                if (shadowOf(service.get()).isStoppedBySelf()) {
                    it.remove();
                    service.destroy();
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (String name : RUNNING.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** The running instance of a service started through runServices(), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = servicesOf == RuntimeEnvironment.getApplication() ? RUNNING.get(type.getName()) : null;
        return service == null ? null : (T) service.get();
    }

    /** The texts of the TextViews that are shown, in drawing order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
