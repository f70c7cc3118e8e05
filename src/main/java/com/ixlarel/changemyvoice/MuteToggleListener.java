package com.ixlarel.changemyvoice;

/**
 * Same forwarding as the other toggle listeners: only isOn reaches onSliderChanged.
 */
final class MuteToggleListener implements ToggleCallback {
    final MainActivity activity;

    MuteToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(boolean isOn) {
        MainActivity.onSliderChanged(this.activity, isOn);
    }
}
