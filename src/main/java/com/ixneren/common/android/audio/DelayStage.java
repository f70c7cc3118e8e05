/*
 * Emits silence for a fixed delay, then passes the source's buffers through unchanged; the silence
 * comes in chunks of at most 4096 samples from one shared zeroed array.
 */
package com.ixneren.common.android.audio;

public final class DelayStage implements SampleSource {
	private static short[] silence = new short[4096];
	private SampleBuffer silenceBuffer = new SampleBuffer(silence);

	private SampleSource source;

	private int delayMs;
	private int remainingSamples;

	public DelayStage(SampleSource source, int delayMs) {
		this.source = source;
		this.delayMs = delayMs;
		// With a sample rate of 8000, a 250 ms delay gives 8000 * 250 / 1000 = 2000 samples of
		// silence.
		this.remainingSamples = sampleRate * delayMs / 1000;
	}

	@Override
	public final SampleBuffer nextBuffer() {
		if (remainingSamples > 0) {
			int l = Math.min(silence.length, remainingSamples);
			silenceBuffer.length = l;
			remainingSamples -= l;
			return silenceBuffer;
		}

		return source.nextBuffer();
	}

	@Override
	public final int getLatency() {
		return source.getLatency() + delayMs;
	}

	@Override
	public final boolean isDone() {
		return source.isDone();
	}

	@Override
	public final void reset() {

	}
}
