// Stand-in for the maker's rate-the-app library (not rebuilt here): the settings MainActivity sets.
package com.ixneren.ads.lib;

public final class RateAppPrompt {
    public static final String TAG = "RateAppPrompt";

    public int launchesBeforeFirstPrompt;
    public int daysBetweenPrompts;
    public int launchesBetweenPrompts;
}
