/*
 * Keeps the MainActivity given at construction and passes it, with the flag, to the static
 * MainActivity.onSliderChanged on every state change.
 */
package com.ixlarel.changemyvoice;

/**
 * Same forwarding as the other slider listeners: only changing reaches onSliderChanged.
 */
final class MetalSliderListener implements OnSliderChangeListener {
    final MainActivity activity;

    MetalSliderListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(boolean changing) {
        MainActivity.onSliderChanged(this.activity, changing);
    }
}
