/*
 * Resamples 16-bit samples by linear interpolation, stepping a 16.16 fixed-point position through
 * the input so that the tempo decides how many outputs each input interval gets.
 */
package com.ixneren.common.android.audio;

/**
 * Time stretcher that linearly interpolates between input samples.
 */
final class LinearTimeStretcher extends TimeStretcher {
	private int fraction = 0;
	private int step;
	private short lastSample = 0;

	/**
	 * Creates the stretcher.
	 */
	public LinearTimeStretcher() {
		super();
		setTempo(1.0f);
	}

	@Override
	final int stretch(int outputOffset, short[] output, int inputOffset, short[] input,
			int length) {
		int src = inputOffset;
		int dest = outputOffset;
		if (length == 0)
			return 0;
		// Interpolates from the previous call's last sample into input[0], so consecutive chunks
		// join without a gap.
		while (fraction <= 65536) {
			output[dest] = (short) (((65536 - fraction) * lastSample + fraction
					* input[inputOffset]) / 65536);
			dest++;
			fraction += step;
		}
		fraction -= 65536;
		while (src < inputOffset + length - 1) {
			while (fraction <= 65536) {
				output[dest] = (short) (((65536 - fraction) * input[src + 0] + fraction
						* input[src + 1]) / 65536);
				dest++;
				fraction += step;
			}
			fraction -= 65536;
			src++;
		}
		lastSample = input[inputOffset + length - 1];
		return dest - outputOffset;
	}

	/**
	 * Resets the tempo.
	 */
	@Override
	public final void setTempo(float tempo) {
		// Tempo becomes a fixed-point step: 0.5 gives 32768, so about two outputs are written per
		// input sample.
		this.step = (int) (tempo * 65536 + 0.5f);
		super.setTempo(tempo);
	}

}
