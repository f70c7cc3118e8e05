/*
 * Finds, once per process, a sample rate at which a mono 16-bit microphone AudioRecord
 * initializes, and caches that rate with a matching buffer size in static fields. getSampleRate
 * does the probing on its first call, while sampleRate is still 0. getBufferSize calls it first,
 * so either getter can be called first.
 */
package com.ixneren.common.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Remembers the sample rate and buffer size we can use to record.
 */
public abstract class AudioRecordConfig {
  
  private static final byte[] riffId = new byte[] { 'R', 'I', 'F', 'F' };
  private static final byte[] waveId = new byte[] { 'W', 'A', 'V', 'E' };
  private static final byte[] fmtId = new byte[] { 'f', 'm', 't', ' ' };
  private static final byte[] dataId = new byte[] { 'd', 'a', 't', 'a' };
  private static int sampleRate = 0;
  private static int bufferSize = 0;
  private static boolean initialized = false;

  public static int getSampleRate() {
    if (sampleRate==0) {
        // Tries rates lowest first and keeps the first one that gives an initialized recorder, so
        // 11025 wins whenever the device accepts it.
        for (int rate: new int[]{11025, 22050, 44100}) {
          AudioRecord rec = null;
          int size = AudioRecord.getMinBufferSize(rate,
              AudioFormat.CHANNEL_IN_MONO,
              AudioFormat.ENCODING_PCM_16BIT);
          try {
            if (size != AudioRecord.ERROR_BAD_VALUE) {
              // Uses eight times the reported minimum: a 1024-byte minimum gives an 8192-byte
              // buffer.
              size = size * 8;
              rec = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                  AudioFormat.CHANNEL_IN_MONO,
                  AudioFormat.ENCODING_PCM_16BIT, size);
            }
          } catch (IllegalArgumentException e) {
            rec = null;
          }
          if (rec != null && rec.getState() == AudioRecord.STATE_INITIALIZED) {
            // Got one!
            sampleRate = rate;
            bufferSize = size;
            initialized = true;
            // Each probe recorder is released, whether it passed or not, because it is opened only
            // to test the settings.
            rec.release();
            break;
          } else if (rec != null) {
            rec.release();
          }
        }
      if (sampleRate == 0) {
        // When no rate passed, 11025 and 22050 are used; because sampleRate is now nonzero, later
        // calls do not probe again.
        sampleRate = 11025;
        bufferSize = 22050;
        boolean found = false;
        int[] channelConfig = {
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.CHANNEL_IN_STEREO
        };
        int[] audioFormat = {
            AudioFormat.ENCODING_PCM_16BIT,
            AudioFormat.ENCODING_PCM_8BIT
        };
        for (int s=0; !found && s<3; s++) {
          for (int c=0; !found && c<2; c++) {
            for (int a=0; !found && a<2; a++) {
              int size = AudioRecord.getMinBufferSize(new int[]{11025, 22050, 44100}[s],
                  channelConfig[c],
                  audioFormat[a]) * 4;
              AudioRecord rec = null;
              try {
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC, new int[]{11025, 22050, 44100}[s],
                    channelConfig[c],
                    audioFormat[a], size);
              } catch (IllegalArgumentException e) {
              }
              if (rec != null && rec.getState() == AudioRecord.STATE_INITIALIZED) {
                // Got one!
                found = true;
              }
              if (rec != null) {
                rec.release();
              }
            }
          }
        }
      }
    }
    return sampleRate;
  }

  public static int getBufferSize() {
    if (sampleRate==0) getSampleRate();
    return bufferSize;
  }
}
