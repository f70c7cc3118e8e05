/*
 * Keeps the MainActivity it was built with and passes it to the static toggle on every click, so
 * each listener serves one activity.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to toggleEcho and ignores the view.
 */
final class EchoClickListener implements View.OnClickListener {
    final MainActivity activity;

    EchoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.toggleEcho(this.activity);
    }
}
