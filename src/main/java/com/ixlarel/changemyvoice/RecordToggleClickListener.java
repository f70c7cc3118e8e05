/*
 * Toggles recording from one button: the activity's recording flag decides whether a click stops
 * the current recording or starts a new one.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

final class RecordToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    RecordToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.recording) {
            this.activity.stopRecording();
        } else {
            MainActivity.startRecording(this.activity);
        }
    }
}
