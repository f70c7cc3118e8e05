/*
 * Writes activity starts, stops and events as info lines under the Analytics tag, for example
 * event packageAdded com.example.game, which the tests then look for.
 */
package com.ixneren.common.android;

import android.app.Activity;

/**
 * The app's analytics tracker. The analytics service itself is not rebuilt here: each event is
 * written to the log through Logger.
 */
public final class AppAnalytics {
    static final String TAG = "Analytics";

    final AppSettings settings;
    final String apiKey;

    public AppAnalytics(AppSettingsBuilder builder, String apiKey) {
        // Keeps the same AppSettings object the builder holds, not a copy, so later changes to it
        // show here.
        this.settings = builder.settings;
        this.apiKey = apiKey;
    }

    public void activityStart(Activity activity) {
        Logger.info(TAG, "start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Logger.info(TAG, "stop " + activity.getClass().getSimpleName());
    }

    public void trackEvent(String category, String action) {
        Logger.info(TAG, "event " + category + " " + action);
    }
}
