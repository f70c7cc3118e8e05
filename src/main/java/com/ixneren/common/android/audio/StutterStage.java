/*
 * Alternately drops and repeats samples of the source stream. While alternate is true, every
 * eighth input sample is dropped; while it is false, every seventh is written twice. The mode
 * flips once period counts down below zero, which takes 201 of these events.
 */
package com.ixneren.common.android.audio;

public final class StutterStage implements SampleSource {
	private short[] buffer = new short[4096];
	private SampleBuffer outBuffer = new SampleBuffer(buffer);
	private int period;
	private boolean alternate;
	private int initialPeriod;
	private int countdown;
	private int runLength;

	private SampleSource source;

	public StutterStage(SampleSource source) {
		this.source = source;
		this.alternate = true;
		this.runLength = 6;
		countdown = runLength + 1;
		this.period = 200;
		initialPeriod = period;
	}

	@Override
	public final SampleBuffer nextBuffer() {
		SampleBuffer sb = source.nextBuffer();
		int length = sb.length;
		// The worst case is every seventh sample doubled, so the output can reach length + length
		// / 6, plus a margin; 600 inputs need at most 702.
		int requiredLength = length + length / runLength + 2;
		if (requiredLength > buffer.length) {
			requiredLength += 100;
			buffer = new short[requiredLength];
			outBuffer = new SampleBuffer(buffer);
		}
		int iOut = 0;
		short[] input = sb.samples;
		for (int iIn = 0; iIn < length; iIn++) {
			short sample = input[iIn];

			if (--countdown < 0) {
				if (--period < 0) {
					alternate = !alternate;
					period = initialPeriod;
				}

				// In this branch the current sample is not written, so the output is one shorter.
				if (alternate) {
					countdown = runLength + 1;
				} else {
					buffer[iOut++] = sample;
					buffer[iOut++] = sample;
					countdown = runLength ;
				}
			} else {
				buffer[iOut++] = sample;
			}
		}
		outBuffer.length = iOut;
		return outBuffer;
	}

	@Override
	public final int getLatency() {
		return source.getLatency();
	}

	@Override
	public final boolean isDone() {
		return source.isDone();
	}

	@Override
	public final void reset() {
		source.reset();
	}
}
