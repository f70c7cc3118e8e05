package com.ixneren.common.android.audio;

/**
 * Mixes secondary into primary. The output length and the end of the stream follow primary. Once
 * secondary returns an empty buffer, the rest of primary passes through unmixed until a reset.
 */
public final class CrossfadeStage implements SampleSource {
	private short[] mixBuffer = new short[1024];
	private SampleBuffer mixOut = new SampleBuffer(mixBuffer);

	private SampleSource primary;
	private SampleSource secondary;

	private float primaryGain;
	private float secondaryGain;

	boolean active = true;

	SampleBuffer secondBuffer = null;
	short[] secondSamples = null;
	int position;

	public CrossfadeStage(SampleSource primary, SampleSource secondary) {
		this.primary = primary;
		this.secondary = secondary;

		// The default mix is 0.7 primary and 0.3 secondary.
		primaryGain = Math.min(1, Math.max(0, 0.7f));
		secondaryGain = 1 - primaryGain;
	}

	public CrossfadeStage(SampleSource primary, SampleSource secondary,
			float primaryGain, float secondaryGain) {
		this.primary = primary;
		this.secondary = secondary;

		this.primaryGain = Math.min(1, Math.max(0, primaryGain));
		this.secondaryGain = Math.min(1, Math.max(0, secondaryGain));
	}

	@Override
	public final SampleBuffer nextBuffer() {
		SampleBuffer firstBuffer = primary.nextBuffer();
		// An empty primary buffer is passed on as it is, without pulling from secondary.
		if (firstBuffer.length == 0) {
			return firstBuffer;
		}

		short[] samples = firstBuffer.samples;
		int length = firstBuffer.length;

		if (length > mixBuffer.length) {
			mixBuffer = new short[length + 100];
			mixOut = new SampleBuffer(mixBuffer);
		}

		if (secondBuffer == null) {
			secondBuffer = secondary.nextBuffer();
			secondSamples = secondBuffer.samples;
			position = 0;
			active = secondBuffer.length > 0;
		}

		for (int i = 0; i < length; i++) {
			short first = samples[i];

			// Secondary buffers need not line up with primary ones. position carries across calls,
			// and a new buffer is fetched only when the current one is used up.
			if (active && position >= secondBuffer.length) {
				secondBuffer = secondary.nextBuffer();
				secondSamples = secondBuffer.samples;
				position = 0;
				// Once this becomes false it is set true again only after a reset, because the
				// refetch above checks active first.
				active = secondBuffer.length > 0;
			}
			if (active) {
				short second = secondSamples[position++];
				float s1 = first * primaryGain;
				float s2 = second * secondaryGain;
				int value = (int) (s1 + s2);
				value = Math.max(-32768, Math.min(32767, value));

				mixBuffer[i] = (short) value;
			} else {
				mixBuffer[i] = first;
			}
		}

		mixOut.length = length;
		return mixOut;
	}

	@Override
	public final int getLatency() {
		return primary.getLatency();
	}

	@Override
	public final boolean isDone() {
		return primary.isDone();
	}

	@Override
	public final void reset() {
		primary.reset();
		secondary.reset();
		// The next sample fetches secondary afresh. An empty buffer, unlike null, stays safe for a
		// read still under way on another thread.
		secondBuffer = emptyBuffer;
		active = true;
	}
}
