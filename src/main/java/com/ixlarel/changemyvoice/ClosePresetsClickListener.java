/*
 * Keeps the MainActivity it was built with and calls that activity's own method on every click,
 * whichever view was clicked.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Its only effect is hidePresetDialog.
 */
final class ClosePresetsClickListener implements View.OnClickListener {
    final MainActivity activity;

    ClosePresetsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.hidePresetDialog();
    }
}
