/*
 * Pairs a sample array with the count of valid samples in it.
 */
package com.ixneren.common.android.audio;

public final class SampleBuffer {
	short[] samples;
	int length;

	public SampleBuffer(short[] samples) {
		this.samples = samples;
	}
}
