/*
 * Plain mutable fields with no checks; each is null until it is assigned.
 */
package com.ixneren.common.android;

/** The app-wide settings that Application fills in at start. */
public final class AppSettings {
    public AppAnalytics analytics;
    public String remotePrefsUrl;
    public DefaultStringUtil stringUtil;
}
