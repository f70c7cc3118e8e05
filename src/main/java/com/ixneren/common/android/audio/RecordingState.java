package com.ixneren.common.android.audio;

/**
 * The states the recorder can be in.
 */
public enum RecordingState {
  /** Default state. */
  created,
  /**
   * Declared order, and so ordinal(), runs created, prepared, recording, stopped.
   */
  prepared,
  /** Currently recording. */
  recording,
  stopped;
}
