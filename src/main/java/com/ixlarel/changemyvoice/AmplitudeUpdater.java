/*
 * Drives the recording level meter. Each run reads the recording thread's peak sample level and
 * clears it, maps that level onto 0..1 for the meter, and asks the activity to schedule the next
 * update. It therefore keeps repeating only while the activity's recording flag stays set.
 */
package com.ixlarel.changemyvoice;

import com.ixneren.common.android.audio.PcmRecordingThread;
import com.ixneren.common.android.audio.RecordingSession;
import com.ixneren.common.android.audio.RecordingState;
import com.ixneren.common.math.MathUtil;

final class AmplitudeUpdater implements Runnable {
    final MainActivity activity;

    AmplitudeUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int maxPeakLevel = 0;
        if (this.activity.recording) {
            RecordingSession recordingSession = this.activity.recorder;
            if (recordingSession.state == RecordingState.recording) {
                PcmRecordingThread pcmRecordingThread = recordingSession.thread;
                // Reading and then zeroing makes each update show the peak since the previous
                // update, not the peak since recording began.
                maxPeakLevel = pcmRecordingThread.peakLevel;
                pcmRecordingThread.peakLevel = 0;
            }
            // 32767 is the largest 16-bit PCM sample value. When the session is not in the
            // recording state, the peak stays 0 here.
            this.activity.meter.setValue(MathUtil.map(0.0f, 32767.0f, maxPeakLevel, 0.0f, 1.0f));
            this.activity.startMeterUpdates();
        }
    }
}
