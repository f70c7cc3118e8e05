/*
 * Keeps the MainActivity given at construction and passes it to the static dialog method on every
 * click, so each listener serves exactly one activity.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

/**
 * Forwards the click to showRingtoneNameDialog and ignores the view.
 */
final class RingtoneClickListener implements View.OnClickListener {
    final MainActivity activity;

    RingtoneClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.showRingtoneNameDialog(this.activity);
    }
}
