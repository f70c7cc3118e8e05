// Stand-in for the AdMob interstitial wrapper (an ad service, not rebuilt here): whether an ad is
// loaded is the plain field loaded; show counts the ads shown.
package com.ixneren.ads.lib;

import android.app.Activity;

public final class AdmobInterstitial {
    private static final AdmobInterstitial instance = new AdmobInterstitial();

    public boolean loaded;
    public int shown;

    public static AdmobInterstitial getInstance() {
        return instance;
    }

    public boolean canShow(Activity activity) {
        return loaded;
    }

    public boolean show(Activity activity) {
        if (!loaded) {
            return false;
        }
        shown++;
        return true;
    }
}
