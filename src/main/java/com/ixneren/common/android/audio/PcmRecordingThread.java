/*
 * Reads 512-sample chunks from a mono 16-bit microphone AudioRecord until stopRequested is set.
 * While recording is true, it writes them to the session's output stream and tracks the loudest
 * sample in peakLevel. The volatile flags let other threads set and read this state. On any exit
 * the recorder is stopped and released, and the session's output is closed.
 */
package com.ixneren.common.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixneren.common.android.Logger;

import java.io.IOException;

/* 
 * Worker thread that reads samples from the input and writes them to the file.
 */
public final class PcmRecordingThread extends Thread {
  public volatile boolean stopRequested = false;
  public volatile boolean recording = false;
  public volatile int peakLevel = 0;

  private int bytesWritten = 0;

  private AudioRecord recorder;
  final RecordingSession session;

  public PcmRecordingThread(RecordingSession session) {
    this.session = session;
  }
  
  @Override
  public final void run() {
    int chunk = 512;
    short[] samples = new short[chunk];
    try {
      int bufferSize = AudioRecord.getMinBufferSize(
          AudioRecordConfig.getSampleRate(),
          AudioFormat.CHANNEL_IN_MONO,
          AudioFormat.ENCODING_PCM_16BIT)
          * 6;
      this.recorder = new AudioRecord(
          MediaRecorder.AudioSource.MIC,
              AudioRecordConfig.getSampleRate(),
              AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
              bufferSize);
      // If initialization failed, the loop is skipped, but the finally block still runs cleanup
      // and swallows any IllegalStateException from stop.
      if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
        recorder.startRecording();
      } else {
        // Recorder failed to initialize. Stop the recording now.
        stopRequested = true;
      }
      while (!stopRequested) {
        int read = recorder.read(samples, 0, chunk);
        writeSamples(samples, read);
      }
    } finally {
      if (recorder != null) {
        try {
          recorder.stop();
        } catch (IllegalStateException e) {
        }
        try {
          recorder.release();
        } catch (IllegalStateException e) {
        }
      }
      if (session.output != null) {
        try {
          session.output.close();
        } catch (IOException e) {
          Logger.error("ixneren.PcmAudioRecorder", "Error closing output stream", e);
        }
      }
    }
  }
  
  
  private void writeSamples(short[] samples, int length) {
    if (!recording) return;
    for (int i=0; i<length; i++) {
      try {
        short sample = samples[i];
        session.output.writeShort(sample);
        // The short widens to int before abs, so -32768 gives 32768.
        int level = Math.abs(sample);
        if (level > peakLevel) {
          peakLevel = level;
        }
      } catch (IOException e) {
        Logger.error("ixneren.PcmAudioRecorder", "IO Exception while writing " + e);
        // After a write error, later chunks are dropped until recording is set true again.
        recording = false;
        break;
      }
    }
    bytesWritten += length;
    // Once the limit is reached, saving stops while the loop keeps draining the recorder.
    if (bytesWritten >= RecordingSession.maxBytes) {
      Logger.warning("ixneren.PcmAudioRecorder", "Recording size too large. Stopped saving data");
      recording = false;
    }
  }
}
