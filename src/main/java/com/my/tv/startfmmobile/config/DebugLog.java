package com.my.tv.startfmmobile.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's one logger and home of the small shared helpers.
 */
public class DebugLog {

    public static void log(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * Returns -1 when the text does not match the pattern.
     */
    public static long parseDateMillis(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * Re-formats a date or time from one pattern to another; the value is returned unchanged when
     * it does not match.
     */
    public static String convertTime(String value, String inPattern, String outPattern) {
        long millis = parseDateMillis(value, inPattern);
        return millis == -1 ? value : formatMillis(millis, outPattern);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static RequestOptions getImageOptions() {
        return new RequestOptions().centerCrop();
    }

    public static void handleKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
