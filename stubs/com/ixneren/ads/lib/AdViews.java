// Stand-in for the maker's banner ads (an ad service, not rebuilt here): an empty view whose
// last lifecycle call is kept in state.
package com.ixneren.ads.lib;

import android.app.Activity;
import android.view.View;

public final class AdViews {
    public static String state;

    public static View create(Activity activity) {
        state = "created";
        return new View(activity);
    }

    public static void pause(View adView) {
        state = "paused";
    }

    public static void resume(View adView) {
        state = "resumed";
    }

    public static void destroy(View adView) {
        state = "destroyed";
    }
}
