// Stand-in for the maker's ad library (an ad service, not rebuilt here): init only marks it as done.
package com.ixneren.ads.lib;

import android.content.Context;

public final class AdsInitializer {
    public static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }
}
