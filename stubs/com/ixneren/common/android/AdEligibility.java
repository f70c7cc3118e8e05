// Stand-in for the maker's ad eligibility check (an ad service, not rebuilt here): the answer is
// the plain field offerWallAllowed.
package com.ixneren.common.android;

import android.app.Activity;

public final class AdEligibility {
    public static boolean offerWallAllowed;

    public static boolean canShowOfferWall(Activity activity) {
        return offerWallAllowed;
    }
}
