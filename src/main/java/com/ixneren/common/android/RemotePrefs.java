/*
 * Base for remote settings: subclasses write into preferences in refresh, and getInt reads those
 * values back.
 */
package com.ixneren.common.android;

import android.content.SharedPreferences;

/** Settings that are fetched from a server into the app's shared preferences. */
public abstract class RemotePrefs {
    public SharedPreferences preferences;

    public int getInt(String key, int defaultValue) {
        // preferences is a public field with no default, so it must be assigned before the first
        // read.
        return preferences.getInt(key, defaultValue);
    }

    /** Fetches the settings into preferences; a failed fetch leaves them as they were. */
    public abstract void refresh();
}
