/*
 * Wraps one private SharedPreferences file that holds the language choice, the saved user details
 * and two string sets, and writes through a single editor created in the constructor.
 */
package com.my.tv.startfmmobile.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.UserModel;

import java.util.HashSet;
import java.util.Set;

public class SettingsPrefs {

    SharedPreferences prefs;
    int mode = Context.MODE_PRIVATE;
    /**
     * One editor serves every save method. Each save ends with commit, which writes synchronously
     * and returns a result that is ignored here.
     */
    SharedPreferences.Editor editor;

    public SettingsPrefs(Context context) {

        prefs = context.getSharedPreferences("ae.admedia.qurankareem_default", mode);
        editor = prefs.edit();
    }

    public String getLanguageSelection() {
        // Falls back to "AR" when no language has been stored.
        return prefs.getString("key_show_language_selection", "AR");
    }

    /**
     * Each user field goes under the same key that getUserInfo reads it from; changing a key on
     * only one side breaks the round trip of a saved user.
     */
    public void saveUserInfo(UserModel userModel) {
        editor.putString("key_id", userModel.getUserId());
        editor.putString("key_app_type", userModel.getUserName());
        editor.putString("key_private_access", userModel.getFirstName());
        editor.putString("is_login_shown", userModel.getEmail());
        editor.putString("show_instruction_dialog", userModel.getToken());
        editor.commit();
    }

    public void savePrayerList(Set<String> prayers) {
        DebugLog.log("submitt123_prayer_list", String.valueOf(prayers));
        editor.putStringSet("key_prayer_list", prayers);
        editor.commit();
    }

    public Set<String> getPrayerList() {
        // A copy is returned because the set from getStringSet must not be modified; callers can
        // change the result freely, and a missing key gives an empty set.
        return new HashSet<>(prefs.getStringSet("key_prayer_list", new HashSet<>()));
    }

    public void savePollSubmitted(Set<String> pollIds) {
        editor.putStringSet("key_poll_submitted", pollIds);
        editor.commit();
    }

    public Set<String> getPollSubmitted() {
        return new HashSet<>(prefs.getStringSet("key_poll_submitted", new HashSet<>()));
    }

    public UserModel getUserInfo() {
        // key_id alone decides whether a user is saved: if it is absent the method returns null,
        // even if other user keys exist.
        if (prefs.getString("key_id", null) != null) {
            UserModel userModel = new UserModel();
            userModel.setUserId(prefs.getString("key_id", null));
            userModel.setUserName(prefs.getString("key_app_type", null));
            userModel.setFirstName(prefs.getString("key_private_access", null));
            userModel.setEmail(prefs.getString("is_login_shown", null));
            userModel.setToken(prefs.getString("show_instruction_dialog", null));
            return userModel;
        }

        return null;
    }
}
