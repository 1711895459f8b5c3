/*
 * Static helpers used across the app: date and time strings on fixed patterns, English-to-Arabic
 * lookups for month and prayer names, Firebase screen-view logging for two model types, share and
 * view intents, locale switching, random values and Base64. The methods hold no mutable state; the
 * only shared state they read is the settings object on MyApplication, for the saved language and
 * the set of submitted poll ids. Parse failures are caught and turned into a default result
 * instead of being thrown: false, an empty string, the current date, or -1.
 */
package com.my.tv.startfmmobile.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.config.AppConstants;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.ContentModel;
import com.my.tv.startfmmobile.model.DocumentInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class AppUtils {
    /**
     * Orders yyyy-MM-dd strings by the dates they name, not by their text. If either string fails
     * to parse, the catch falls through and -1 is returned, which places s1 first. A formatter is
     * built on every call, so no formatter is shared between callers.
     */
    public static Comparator<String> dateComparator = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date date1 = dateFormat.parse(s1);
                Date date2 = dateFormat.parse(s2);
                return date1.compareTo(date2);
            } catch (Exception ex) {
            }
            return -1;
        }
    };

    /**
     * Uses a new Random on each call and can return any int, negative values included; the value
     * is logged before it is returned.
     */
    public static int randomInt() {
        Random random = new Random();
        int randomNumber = random.nextInt();
        DebugLog.log("randomNumbet0,", String.valueOf(randomNumber));
        return randomNumber;
    }

    public static Ringtone getDefaultRingtone(Context context) {
        return RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
    }

    /**
     * Picks a link form from the installed version code of the com.facebook.katana package. At or
     * above the threshold, the whole input goes into the facewebmodal link. Below it, only the
     * text after the last slash is kept, so "pages/news" gives a link ending in "page/news". Input
     * with no slash is used whole, because lastIndexOf gives -1 and substring then starts at 0. If
     * the package is absent, the input is returned unchanged.
     */
    public static String buildFacebookUrl(Context ctx, String urlOrHandle) {
        final PackageManager packageManager = ctx.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + urlOrHandle;
            } else {
                // older Facebook app versions use the fb://page/ scheme
                int indexOfLastSlash = urlOrHandle.lastIndexOf("/");
                String thePage = urlOrHandle.substring(indexOfLastSlash + 1);
                return "fb://page/" + thePage;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // Facebook is not installed, return the plain URL
            return urlOrHandle;
        }
    }

    /**
     * Matches the full English month name exactly and case-sensitively, so "june" or "Jun" return
     * null. The map is rebuilt on every call.
     */
    public static String getArabicMonthName(String monthName) {
        HashMap<String, String> engToArabicMonthName = Maps.newHashMap();
        engToArabicMonthName.put("January", "يناير");
        engToArabicMonthName.put("February", "فبراير");
        engToArabicMonthName.put("March", "مارس");
        engToArabicMonthName.put("April", "أبريل");
        engToArabicMonthName.put("May", "مايو");
        engToArabicMonthName.put("June", "يونيو");
        engToArabicMonthName.put("July", "يوليو");
        engToArabicMonthName.put("August", "أغسطس");
        engToArabicMonthName.put("September", "سبتمبر");
        engToArabicMonthName.put("October", "أكتوبر");
        engToArabicMonthName.put("November", "نوفمبر");
        engToArabicMonthName.put("December", "ديسمبر");
        return engToArabicMonthName.get(monthName);
    }

    /**
     * Parses a dd-MM-yyyy string, adds the given days (negative values go back) and formats the
     * result in the same pattern; adding to the day of year rolls over into the next month or
     * year. If parsing fails, the calendar keeps the current time, so the result is today shifted
     * by the given days.
     */
    public static String addDaysToDate(String strDate, int days) {
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(df.parse(strDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DAY_OF_YEAR, days);
        df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return df.format(new Date(cal.getTimeInMillis()));
    }

    /**
     * Sends a screen name built from the model to Firebase Analytics twice: as the current screen,
     * and as a view_item event with category "screen". Models of any other type log nothing. The
     * context must be an Activity, since it is cast for setCurrentScreen.
     */
    public static void logScreenView(Context mContext, BaseModel baseModel) {
        if (baseModel instanceof DocumentInfo) {
            DocumentInfo item = (DocumentInfo) baseModel;
            // Joins app type, channel, show and title with " - ".
            String screenName = AppConstants.getAppType() + " - " + item.getChannelName()
                    + " - " + item.getShowName() + " - " +  item.getTitle();
            DebugLog.log("screen1234_video", String.valueOf(screenName));
            FirebaseAnalytics.getInstance(mContext).setCurrentScreen((Activity) mContext, screenName, null);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            FirebaseAnalytics.getInstance(mContext).logEvent("view_item", params);
        } else if (baseModel instanceof ContentModel.ContentItem) {
            ContentModel.ContentItem item = (ContentModel.ContentItem) baseModel;
            // Audio items are named from a fixed "Audio" prefix, the app type, the item's date and
            // its id.
            String screenName = ("Audio")+ " - " + AppConstants.getAppType() +  " - " + item.getDate() + " - " +  item.getDate()+ " - " + item.getId();
            DebugLog.log("screen1234_video", String.valueOf(screenName));
            FirebaseAnalytics.getInstance(mContext).setCurrentScreen((Activity) mContext, screenName, null);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            FirebaseAnalytics.getInstance(mContext).logEvent("view_item", params);
        }
    }

    /**
     * Passes the plain-text ACTION_SEND straight to startActivity with no chooser; if no app can
     * handle it, startActivity throws ActivityNotFoundException.
     */
    public static void shareText(Context context, String subject, String text) {
        Intent txtIntent = new Intent();
        txtIntent.setAction(Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        txtIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        txtIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(txtIntent);
    }

    public static void setAntiAlias(TextView tv) {
        // ORs in the subpixel and anti-alias flags, so flags already set on the view's paint are
        // kept.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Compares two HH:mm clock times parsed onto the same day: "13:05" against "09:30" gives true,
     * and equal times give false. Unparseable input is logged and also gives false.
     */
    public static boolean isTimeAfter(String time1, String time2) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.US);
        boolean isTimeAfter = false;
        try {
            Date date1 = inputFormat.parse(time1);
            Date date2 = inputFormat.parse(time2);
            isTimeAfter = date1.after(date2);
        } catch (Exception e) {
            DebugLog.log("time13_checkPrayer", String.valueOf(e));
        }
        if (isTimeAfter) return true;
        else return false;
    }

    /**
     * Draws 32 characters uniformly from the 36 digits and lowercase letters; the loop stops once
     * the builder reaches length 32.
     */
    public static String randomAlphanumeric() {
        String SALTCHARS = "0123456789qwertyuiopasdfghjklzxcvbnm";
        Random rnd = new Random();
        StringBuilder salt = new StringBuilder(32);
        while (salt.length() < 32) { // length of the random string.
            int index = rnd.nextInt(SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();
    }

    /**
     * Exact-match lookup. "Sunset" and "Maghrib" map to the same label, and unknown keys return
     * null.
     */
    public static String getPrayerNameArabic(String prayerName) {
        HashMap<String, String> arabicNames = Maps.newHashMap();
        arabicNames.put("Fajr", "الفجر");
        arabicNames.put("Sunrise", "الشروق");
        arabicNames.put("Dhuhr", "الظهر");
        arabicNames.put("Asr", "العصر");
        arabicNames.put("Sunset", "المغرب");
        arabicNames.put("Maghrib", "المغرب");
        arabicNames.put("Isha", "العشاء");
        arabicNames.put("Imsak", "إمساك");
        arabicNames.put("Midnight", "منتصف الليل");
        return arabicNames.get(prayerName);
    }

    /**
     * Lowercases the saved language code into a Locale and writes it into two configurations: the
     * given context's resources and the application context's resources. Strings read through
     * either after this call use the new language. The saved language must be non-null, because
     * toLowerCase is called on it.
     */
    public static void applyAppLocale(Context context) {
        String newLanguage = MyApplication.getInstance().getSettings().getLanguageSelection();
        DebugLog.log("default123_newLanguage", String.valueOf(newLanguage));
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale newLocale = new Locale(newLanguage.toLowerCase());
        configuration.setLocale(newLocale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        resources = context.getApplicationContext().getResources();
        configuration = resources.getConfiguration();
        configuration.setLocale(newLocale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Limits the ACTION_VIEW intent to packageName and first checks, with MATCH_DEFAULT_ONLY, that
     * the package has a matching activity. Returns false without launching when none matches, and
     * true once the activity has been started.
     */
    public static boolean openUrlInPackage(Context context, String packageName, String urlStr) {
        // Create the Intent from our string
        Uri uri = Uri.parse(urlStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Restrict the intent to the given package
        intent.setPackage(packageName);
        // Search for an app and launch it if found
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() > 0;
        if (isIntentSafe) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Treats null as empty, trims surrounding whitespace and encodes the bytes in the platform
     * default charset. Base64.DEFAULT ends the output with a newline, so "  ab " becomes "YWI="
     * followed by a line break.
     */
    public static String base64Encode(String input) {
        String str = "";
        if (input != null && !input.equals("")) {
            str = input;
        }
        String text = str.trim();
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    /**
     * Formats the current moment with the caller's pattern in the Asia/Dubai zone. That text is
     * parsed back with the same formatter, and the resulting Date is formatted again in GMT+4. On
     * a ParseException the error is logged and an empty string is returned.
     */
    public static String convertToGmtFour(String pattern) {
        String convertedTime = "";
        SimpleDateFormat fromFormat = new SimpleDateFormat(pattern, Locale.US);
        fromFormat.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        String currentTimeString = fromFormat.format(new Date());
        DebugLog.log("time1234_gmt", String.valueOf(currentTimeString));
        try {
            Date currentTime = fromFormat.parse(currentTimeString);
            fromFormat.setTimeZone(TimeZone.getTimeZone("GMT+4"));
            convertedTime = fromFormat.format(currentTime);
            DebugLog.log("time1234_", String.valueOf(convertedTime));

        } catch (ParseException e) {
            DebugLog.log("time1234_eeee", String.valueOf(e));
            e.printStackTrace();
        }
        return convertedTime;
    }

    /**
     * True when the saved set of submitted poll ids contains id; a null or empty set gives false.
     */
    public static boolean isPollSubmitted(String id) {
        boolean isSubmitted = false;
        Set<String> submittedIds = MyApplication.getInstance().getSettings().
                getPollSubmitted();
        if (submittedIds != null) {
            for (int i = 0;
                 i < submittedIds.size(); i++) {
                if (submittedIds.contains(id)) {
                    isSubmitted = true;
                }
            }
        }
        return isSubmitted;
    }

}
