// Stand-in for the ad SDK's entry point (not rebuilt here): its init only marks the SDK as initialised.
package com.appbrain;

import android.content.Context;

import com.appbrain.a.bs;

public final class AppBrain {
    public static void init(Context context) {
        bs.a().initialized = true;
    }
}
