/*
 * Inherits shouldReportCrashes from DefaultStringUtil unchanged and keeps the builder's
 * AppSettings object itself, not a copy.
 */
package com.ixneren.common.android;

/** The app's own string settings, built with the app's settings. */
public final class AppStringUtil extends DefaultStringUtil {
    final AppSettings settings;

    public AppStringUtil(AppSettingsBuilder builder) {
        this.settings = builder.settings;
    }
}
