// Stand-in for the Crashlytics crash-reporting SDK (a service, not rebuilt here): start does nothing.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {
    public static void start(Context context) {
    }
}
