package app.server;

import android.util.Base64;

/**
 * Base64 text of binary values kept in the JSON storage files (auth tokens, CA certificates).
 */
public final class BaseDigest {

    private BaseDigest() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
