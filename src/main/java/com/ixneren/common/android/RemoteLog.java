/*
 * init only stores both values in static fields, and a second call replaces the first.
 */
package com.ixneren.common.android;

import android.content.Context;

/** Keeps the context and the address that remote log reports go to. */
public final class RemoteLog {
    static Context context;
    static String url;

    public static void init(Context appContext, String reportUrl) {
        context = appContext;
        url = reportUrl;
    }
}
