/*
 * Builds a launcher from the app-wide context and a fixed key, then starts it.
 */
package app.startup;

import android.content.Context;

import app.sdk.launcher.AppLauncher;

public class AppBootstrapper {
    public static void initialize(Context context) {
        AppLauncher.create(context.getApplicationContext(), "YOUR_APP_KEY").start();
    }
}
