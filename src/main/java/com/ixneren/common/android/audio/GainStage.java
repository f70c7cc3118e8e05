/*
 * Scales each sample of the source's buffer by a fixed gain in place, clamps it to the 16-bit
 * range, and returns the same buffer object.
 */
package com.ixneren.common.android.audio;

public final class GainStage implements SampleSource {
	private SampleSource source;

	private float gain;

	public GainStage(SampleSource source, float gain) {
		this.source = source;
		this.gain = gain;
	}

	@Override
	public final SampleBuffer nextBuffer() {
		SampleBuffer sb = source.nextBuffer();
		int length = sb.length;
		for (int i = 0; i < length; i++) {
			// The cast truncates toward zero; a gain of 1.5 on 30000 gives 45000, which is clamped
			// to 32767.
			int out = (int) (sb.samples[i] * gain);
			if (out > 32767) {
				out = 32767;
			} else if (out < -32768) {
				out = -32768;
			}
			sb.samples[i] = (short) out;
		}

		return sb;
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
