/*
 * Keeps the MainActivity it was built with and passes it to the static share method on every
 * click, so each listener serves one activity.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to shareByEmail and ignores the view.
 */
final class EmailClickListener implements View.OnClickListener {
    final MainActivity activity;

    EmailClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.shareByEmail(this.activity);
    }
}
