package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to showPresetDialog and ignores the view.
 */
final class ReloadClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.showPresetDialog(this.activity);
    }
}
