/*
 * Reads the app's versionCode from the package manager; CrashReporter puts it on the first line of
 * each report.
 */
package com.ixneren.common.android;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {
    /** The app's versionCode, or 0 when the package manager does not know the app. */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package details, because only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
