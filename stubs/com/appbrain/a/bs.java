// Stand-in for the ad SDK's offer-wall service (not rebuilt here): it notes the requests it gets.
package com.appbrain.a;

import android.app.Activity;

public final class bs {
    private static final bs instance = new bs();

    public boolean initialized;
    public int offerWallRequests;

    public static bs a() {
        return instance;
    }

    /** Whether the SDK's init ran. */
    public boolean b() {
        return initialized;
    }

    /** Shows the offer wall: the stand-in only counts the request. */
    public void a(Activity activity) {
        offerWallRequests++;
    }
}
