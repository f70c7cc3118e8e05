/*
 * Stops everything from one click: the player is released first, then the activity stops
 * recording.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

final class StopAndResetClickListener implements View.OnClickListener {
    final MainActivity activity;

    StopAndResetClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.releasePlayer();
        this.activity.stopRecording();
    }
}
