/*
 * Static slot for the app's remote settings; null until something assigns it.
 */
package com.ixneren.common.android;

/** Holds the app's remote prefs. */
public final class RemoteConfig {
    public static RemotePrefs instance;
}
