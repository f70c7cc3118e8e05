/*
 * Keeps the MainActivity given at construction and passes it to the static dialog method on every
 * click, so each listener serves one activity.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to showShareDialog and ignores the view.
 */
final class ShowShareClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShowShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.showShareDialog(this.activity);
    }
}
