package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to access$3200 and ignores the view.
 */
final class ShareClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.access$3200(this.activity);
    }
}
