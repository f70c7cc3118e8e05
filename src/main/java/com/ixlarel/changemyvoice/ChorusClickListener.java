/*
 * Keeps the MainActivity it was built with and passes that activity to the static toggle on every
 * click, so each listener serves exactly one activity.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to toggleChorus and ignores the view.
 */
final class ChorusClickListener implements View.OnClickListener {
    final MainActivity activity;

    ChorusClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.toggleChorus(this.activity);
    }
}
