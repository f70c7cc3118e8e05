/*
 * Turns package-added broadcasts into analytics events.
 */
package com.ixneren.common.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reports each package that is added to the device. */
public final class PackageAddedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, such as a package removal, and intents without data are ignored.
        // getSchemeSpecificPart turns package:com.example.game into com.example.game.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            // Analytics.tracker is used without a null check, so it must be set before a broadcast
            // arrives.
            Analytics.tracker.trackEvent("packageAdded", intent.getData().getSchemeSpecificPart());
        }
    }
}
