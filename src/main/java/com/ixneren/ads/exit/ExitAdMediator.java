/*
 * Picks what to show when the user leaves the app and reports whether anything was shown. When the
 * offer wall is allowed, a random draw against a remote-config percentage sends traffic to
 * AppBrain. The remaining draws try the in-house full-screen offer for a second percentage of
 * cases, then the in-house offer wall, and fall back to an AdMob interstitial. When the offer wall
 * is not allowed, it goes straight to the interstitial. Every path logs an offerwallTrafficSplit
 * event naming the route taken.
 */
package com.ixneren.ads.exit;

import android.app.Activity;
import android.content.Intent;

import com.appbrain.a.bs;
import com.ixneren.ads.lib.AdmobInterstitial;
import com.ixneren.ads.lib.FullScreenOfferActivity;
import com.ixneren.ads.lib.OfferManager;
import com.ixneren.ads.lib.OfferWallActivity;
import com.ixneren.common.android.AdEligibility;
import com.ixneren.common.android.Analytics;
import com.ixneren.common.android.RemoteConfig;

import java.util.Random;

public class ExitAdMediator {
    /**
     * One shared generator serves both draws.
     */
    private static Random random = new Random();

    public static boolean showExitAd(Activity activity) {
        boolean shown = false;
        if (AdEligibility.canShowOfferWall(activity)) {
            int appBrainPercent = RemoteConfig.instance.getInt("exit_wall_appbrain_ratio", 66);
            // nextInt(100) gives 0..99, so with the default 66 the test below passes for 66 of 100
            // values, and 0 never passes.
            int randomAppBrain = random.nextInt(100);
            if (randomAppBrain < appBrainPercent) {
                Analytics.tracker.trackEvent("offerwallTrafficSplit", "AppBrain");
                // A false result here throws IllegalStateException out of showExitAd instead of
                // falling back to another ad.
                if (!bs.a().b()) {
                    throw new IllegalStateException("Please call AppBrain.init(context) in the onCreate of your Activity, or AppBrain.initApp() in the onCreate of your Application or Service or as the first thing in a BroadcastReceiver");
                }
                bs.a().a(activity);
                // The AppBrain route counts as shown whatever the call did, so no fallback is
                // tried.
                shown = true;
            } else {
                // Default 30 means 30 of 100 draws try the full-screen offer first.
                int fullscreenOfferwallPercent = RemoteConfig.instance.getInt("fsToOfferwallPercent", 30);
                // This draw is separate from the first, so with both defaults about 34% of
                // eligible exits reach here, and 30% of those, about 10% overall, try the
                // full-screen offer first.
                int fullscreenRand = random.nextInt(100);
                OfferManager offerManager = OfferManager.getInstance();
                if (fullscreenRand < fullscreenOfferwallPercent) {
                    if (offerManager.provider.offers.hasFullScreenOffers()) {
                        activity.startActivity(new Intent(activity, FullScreenOfferActivity.class));
                        shown = true;
                    }
                }
                // Reached both when the full-screen draw failed and when it passed but no
                // full-screen offers were available.
                if (!shown) {
                    if (offerManager.provider.offers.hasOfferWall()) {
                        activity.startActivity(new Intent(activity, OfferWallActivity.class));
                        shown = true;
                    }
                }
                // The "Ixneren" split is tracked only when an in-house screen actually started.
                if (shown) {
                    Analytics.tracker.trackEvent("offerwallTrafficSplit", "Ixneren");
                } else {
                    // If neither in-house screen started, the interstitial decides the result.
                    shown = showAdmobInterstitial(activity);
                }
            }
        } else {
            shown = showAdmobInterstitial(activity);
        }
        return shown;
    }

    /**
     * Returns true only when show reports success. NotShown is logged when canShow refuses, not
     * when show itself fails.
     */
    private static boolean showAdmobInterstitial(Activity hostActivity) {
        boolean hasAd = false;
        if (AdmobInterstitial.getInstance().canShow(hostActivity)) {
            Analytics.tracker.trackEvent("offerwallTrafficSplit", "AdmobInterstitial");
            hasAd = AdmobInterstitial.getInstance().show(hostActivity);
        } else {
            Analytics.tracker.trackEvent("offerwallTrafficSplit", "NotShown");
        }
        return hasAd;
    }
}
