/*
 * Holds a recording's output stream, state and worker thread; maxBytes is the sample rate times
 * 180.
 */
package com.ixneren.common.android.audio;

import java.io.DataOutputStream;

public final class RecordingSession {
  public DataOutputStream output = null;
  public RecordingState state = RecordingState.created;
  public PcmRecordingThread thread;

  static final int maxBytes = AudioRecordConfig.getSampleRate() * 180;
}
