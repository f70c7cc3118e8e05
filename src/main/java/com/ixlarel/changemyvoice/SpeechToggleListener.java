package com.ixlarel.changemyvoice;

/**
 * Forwards only isOn. The other toggle listeners make the same call, so onSliderChanged cannot tell
 * which toggle fired.
 */
final class SpeechToggleListener implements ToggleCallback {
    final MainActivity activity;

    SpeechToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(boolean isOn) {
        // Runs on every state change, including a change back to the same value.
        MainActivity.onSliderChanged(this.activity, isOn);
    }
}
