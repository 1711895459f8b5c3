package com.my.tv.startfmmobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.tv.startfmmobile.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubbackend.StubBackend;

/**
 * Starts the app: {@code mvn -B test -Dtest=StartApp [-Dreq_frag=N [-Dmedia_id=X]]}. With the stub
 * backend up, it launches SplashActivity as the launcher does and follows it into MainActivity
 * (home), or opens screen N the way the app's own intents do; then it prints the screen's visible
 * texts and writes a PNG of it under target/ (or -Dbuild.dir).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String code = System.getProperty("req_frag");
        MainActivity screen = code == null ? launch()
                : open(Integer.parseInt(code), System.getProperty("media_id"), null, -1);
        settle(40); // images and follow-up requests
        System.out.println("Screen " + screen.requestedFragment + ": " + screen.currentFragment.getClass().getSimpleName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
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

    /** Launches SplashActivity as the launcher does, lets its 3 s pass and follows what it starts. */
    public static MainActivity launch() {
        StubBackend.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return follow(shadowOf(splash).getNextStartedActivity());
    }

    /** Opens a screen code with the extras the app's own intents carry (null/-1: left out). */
    public static MainActivity open(int code, String mediaId, Parcelable model, int dataType) {
        StubBackend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("req_frag", code);
        if (mediaId != null) intent.putExtra("media_id", mediaId);
        if (model != null) intent.putExtra("parcebleModel", model);
        if (dataType != -1) intent.putExtra("data_type", dataType);
        return follow(intent);
    }

    /** Starts the activity the intent names, then waits for its requests (real threads) to answer. */
    static MainActivity follow(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(5);
        return activity;
    }

    /** Runs the main looper for at least minRounds × 50 ms and until no request is running. */
    public static void settle(int minRounds) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 300 && (i < minRounds || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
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
