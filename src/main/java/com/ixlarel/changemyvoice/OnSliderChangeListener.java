/*
 * Each slider listener implements this and passes the flag on to MainActivity.
 */
package com.ixlarel.changemyvoice;

/**
 * Told whether a slider is still changing; implementations get that flag only.
 */
public interface OnSliderChangeListener {
    void onStateChanged(boolean changing);
}
