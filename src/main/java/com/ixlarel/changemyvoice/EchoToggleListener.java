package com.ixlarel.changemyvoice;

/**
 * Same forwarding as the other toggle listeners: only isOn reaches onSliderChanged.
 */
final class EchoToggleListener implements ToggleCallback {
    final MainActivity activity;

    EchoToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(boolean isOn) {
        MainActivity.onSliderChanged(this.activity, isOn);
    }
}
