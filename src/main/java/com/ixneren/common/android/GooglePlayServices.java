/*
 * Checks for an installed package by asking the package manager for its info, and treats a
 * not-found error as absent.
 */
package com.ixneren.common.android;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServices {
    /** Whether the Play services package is installed. */
    public static boolean isAvailable(Context context) {
        try {
            // The returned info is discarded; success alone means the package is installed.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
