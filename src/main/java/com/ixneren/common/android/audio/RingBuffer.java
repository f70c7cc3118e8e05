/*
 * Stores interleaved frames of channels shorts each in a growable array. readFrames marks the
 * first unread frame and available counts the unread frames. Writers append at the end with write,
 * or with reserve followed by advance; readers copy frames out with read or skip them with
 * consume. Both growth and compaction move the unread data to index 0.
 */
package com.ixneren.common.android.audio;

public final class RingBuffer {
	short[] data;
	private int capacity = 0;
	int available = 0;
	private int readFrames = 0;
	int channels;

	public RingBuffer(int channels) {
		this.channels = channels;
		ensureCapacity(32);
	}

	public final void write(short[] buffer, int frames) {
		int off = reserve(frames);
		System.arraycopy(buffer, 0, data, off, channels * frames);

		available += frames;
	}

	public final void advance(int frames) {
		ensureCapacity(available + frames);
		available += frames;
	}

	public final int reserve(int frames) {
		ensureCapacity(available + frames);
		return this.available * channels;
	}

	public final int getReadOffset() {
		return readFrames * channels;
	}

	private void ensureCapacity(int capacity) {
		// The capacity field is in bytes, so capacity / (channels * 2) is the number of frames it
		// holds.
		if (capacity > this.capacity / (channels * 2)) {
			// Rounds the byte count up to a multiple of 4096; 1000 frames of 2 channels need 4000
			// bytes, which gives 4096.
			this.capacity = (4095 + capacity * channels * 2) & ~0xFFF;
			short[] newBuffer = new short[this.capacity / 2];

			if (this.available > 0) {
				int off = getReadOffset();
				System.arraycopy(this.data, off, newBuffer, 0, this.available
						* this.channels);
			}
			this.data = newBuffer;
			this.readFrames = 0;
		} else {
			if (data == null || readFrames <= 0) {
				return;
			}
			int off = getReadOffset();
			System.arraycopy(this.data, off, this.data, 0, channels
					* this.available);
			this.readFrames = 0;
		}
	}

	public final int read(short[] destination, int frames) {
		if (frames > this.available) {
			frames = this.available;
		}

		int off = getReadOffset();
		System.arraycopy(data, off, destination, 0, channels * frames);

		return consume(frames);
	}

	final int consume(int frames) {
		if (frames >= available) {
			frames = available;
			available = 0;
		} else {
			available -= frames;
			readFrames += frames;
		}
		return frames;
	}

	public final void clear() {
		this.available = 0;
		this.readFrames = 0;
	}
}
