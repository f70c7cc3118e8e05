/*
 * Holds a player's sample source, stream type and playback thread; stop() flags the thread to end,
 * pauses and stops its track when initialized, ignores state errors from that, and clears the
 * thread reference.
 */
package com.ixneren.common.android.audio;

import android.media.AudioManager;
import android.media.AudioTrack;

public final class AudioPlayer {
	public SampleSource source;
	public PlaybackThread thread;
	int streamType;
	public PlaybackListener listener;

	public AudioPlayer(SampleSource source) {
		this.thread = null;
		this.source = source;
		this.streamType = AudioManager.STREAM_MUSIC;
		this.listener = null;
	}

	public final void stop() {
		if (thread != null) {
			PlaybackThread t = thread;
			t.stopRequested = true;
			if (t.track != null) {
				if (t.track.getState() == AudioTrack.STATE_INITIALIZED) {

					try {
						t.track.pause();
						t.track.stop();
					} catch (IllegalStateException e) {
						// ignore
					}
				}

			}
			thread = null;
		}

	}
}
