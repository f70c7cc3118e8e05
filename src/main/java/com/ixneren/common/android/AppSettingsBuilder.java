/*
 * Holds one AppSettings object that AppAnalytics and AppStringUtil both keep a reference to.
 */
package com.ixneren.common.android;

public final class AppSettingsBuilder {
    public final AppSettings settings = new AppSettings();
}
