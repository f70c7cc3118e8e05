// Stand-in for the launcher SDK that AppBootstrapper starts (a service, not rebuilt here): it does nothing.
package app.sdk.launcher;

import android.content.Context;

public final class AppLauncher {
    public static AppLauncher create(Context context, String appKey) {
        return new AppLauncher();
    }

    public void start() {
    }
}
