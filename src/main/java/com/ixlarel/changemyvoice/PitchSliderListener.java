/*
 * Binds one MainActivity at construction, and each state change calls MainActivity.onSliderChanged
 * with that activity and the flag, nothing more.
 */
package com.ixlarel.changemyvoice;

/**
 * Forwards only changing. The other slider listeners make the same call, so onSliderChanged cannot
 * tell which slider fired.
 */
final class PitchSliderListener implements OnSliderChangeListener {
    final MainActivity activity;

    /**
     * The activity is fixed here and never replaced.
     */
    PitchSliderListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(boolean changing) {
        // Runs on every state change, including a change back to the same value.
        MainActivity.onSliderChanged(this.activity, changing);
    }
}
