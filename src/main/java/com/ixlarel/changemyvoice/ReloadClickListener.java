package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to access$2700 and ignores the view.
 */
final class ReloadClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.access$2700(this.activity);
    }
}
