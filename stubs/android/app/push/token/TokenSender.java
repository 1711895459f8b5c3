// Stand-in for app.push.token.TokenSender, a class the app calls but that is missing from its
// source (it uploaded the FCM token to a backend whose URL the app does not contain). This one
// keeps the token on the device: it is stored in the app's default SharedPreferences file
// ("ae.admedia.qurankareem_default") under "push_token".
package app.push.token;

import android.content.Context;

public final class TokenSender {

    public static final String PREFS_NAME = "ae.admedia.qurankareem_default";
    public static final String KEY_TOKEN = "push_token";

    private TokenSender() {
    }

    public static void send(String token, Context context) {
        if (token == null || context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_TOKEN, token)
                .apply();
    }
}
