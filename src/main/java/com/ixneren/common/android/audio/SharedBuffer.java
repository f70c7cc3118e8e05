/*
 * Pooled sample buffer of at least 4096 samples, with a count of pending readers.
 */
package com.ixneren.common.android.audio;

final class SharedBuffer {
	SampleBuffer buffer;
	int refCount;

	public SharedBuffer(int minimumSize) {
		short[] samples = new short[Math.max(4096, minimumSize)];
		buffer = new SampleBuffer(samples);
	}
}
