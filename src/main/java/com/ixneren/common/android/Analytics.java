/*
 * Static holder whose tracker field PackageAddedReceiver reads; it is null until assigned.
 */
package com.ixneren.common.android;

/** Holds the app's analytics tracker. */
public final class Analytics {
    public static AppAnalytics tracker;
}
