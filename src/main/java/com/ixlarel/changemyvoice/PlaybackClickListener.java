/*
 * Starts playback through the activity when the bound view is clicked.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

final class PlaybackClickListener implements View.OnClickListener {
    final MainActivity activity;

    PlaybackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startPlayback();
    }
}
