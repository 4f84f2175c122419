package group.pals.android.lib.ui.lockpattern.prefs;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Part of the small replacement for the android-lockpattern library (not served): the stored
 * pattern. Only a SHA-1 digest of the pattern is kept.
 */
public class SecurityPrefs {
    private static final String KEY = "pattern_sha1";

    /** The digest of the stored pattern, or null when none is stored. */
    public static String getPattern(Context context) {
        return DisplayPrefs.prefs(context).getString(KEY, null);
    }

    /** Stores the pattern (its digest), or removes it when {@code pattern} is null. */
    public static void setPattern(Context context, String pattern) {
        if (pattern == null) {
            DisplayPrefs.prefs(context).edit().remove(KEY).apply();
        } else {
            DisplayPrefs.prefs(context).edit().putString(KEY, digest(pattern)).apply();
        }
    }

    /** Whether {@code pattern} is the stored one. */
    public static boolean matches(Context context, String pattern) {
        String stored = getPattern(context);
        return stored != null && pattern != null && stored.equals(digest(pattern));
    }

    static String digest(String pattern) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(pattern.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
