// Stand-in for the maker's ad library (an ad service, not rebuilt here): it keeps the app id.
package com.ixneren.ads.lib;

public final class Ads {
    public static String appId;

    public static void setAppId(String id) {
        appId = id;
    }
}
