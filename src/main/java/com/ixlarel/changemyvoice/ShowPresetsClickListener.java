/*
 * Keeps the MainActivity given at construction and passes it to the static dialog method on every
 * click, so each listener serves one activity.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to showPresetDialog and ignores the view.
 */
final class ShowPresetsClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShowPresetsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.showPresetDialog(this.activity);
    }
}
