package com.ixlarel.changemyvoice;

/**
 * A single on/off callback; implementations get the new state only.
 */
public interface ToggleCallback {
    void onStateChanged(boolean isOn);
}
