/*
 * Streams mono 16-bit audio by creating an AudioTrack with the controller's stream type, then
 * pulling buffers from the controller's source and writing them. This goes on until a stop is
 * requested, the source is done or writes keep failing. The track is then stopped if it started,
 * and released.
 */
package com.ixneren.common.android.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;

public final class PlaybackThread extends Thread {
	/**
	 * Volatile, so a stop set from another thread is seen by the loop.
	 */
	volatile boolean stopRequested = false;
	final AudioPlayer controller;
	AudioTrack track = null;

	public PlaybackThread(AudioPlayer controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void run() {
		track = new AudioTrack(controller.streamType, AudioRecordConfig.getSampleRate(),
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, AudioRecordConfig.getBufferSize(),
				AudioTrack.MODE_STREAM);

		int zerocount = 0;
		int state = track.getState();
		if (state == AudioTrack.STATE_INITIALIZED) {
			track.play();
			while (!stopRequested) {
				SampleBuffer sb = null;
				short[] samples = null;
				int length = 0;
				if (controller.source != null) {
					sb = controller.source.nextBuffer();
				}
				if (sb != null) {
					length = sb.length;
					samples = sb.samples;
				}

				if (length > 0) {
					int offset = 0;
					while (length > 0 && !stopRequested) {
						// write() may accept only part of the data; retry the rest
						int l = track.write(samples, offset, length);
						if (l > 0) {
							zerocount = 0;
						} else {
							zerocount++;
							// More than 100 failed writes in a row add a 10 ms sleep per retry;
							// more than 250 end playback.
							if (zerocount > 250) {
								stopRequested = true;
							} else if (zerocount > 100) {
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									// ignore
								}
							}
						}
						offset += l;
						length -= l;
					}
				} else {
					// An empty buffer ends playback only once the source reports done.
					if (controller.source == null || controller.source.isDone()) {
						stopRequested = true;
					}
				}
			}

			track.stop();
		}
		track.release();
	}
}
