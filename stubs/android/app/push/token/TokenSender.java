// Stand-in for app.push.token.TokenSender, a class the app calls but that is missing from its
// source (it uploaded the FCM token to a backend whose URL the app does not contain). This one
// keeps the last token it was handed.
package app.push.token;

import android.content.Context;

public final class TokenSender {

    private static String lastToken;

    private TokenSender() {
    }

    public static void send(String token, Context context) {
        lastToken = token;
    }

    /** The token the app handed on last. */
    public static String lastToken() {
        return lastToken;
    }
}
