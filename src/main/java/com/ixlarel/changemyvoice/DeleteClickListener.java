package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to toggleEcho and ignores the view.
 */
final class DeleteClickListener implements View.OnClickListener {
    final MainActivity activity;

    DeleteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.toggleEcho(this.activity);
    }
}
