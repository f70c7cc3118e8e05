package com.ixneren.common.android.audio;

/**
 * Base class for the actual stretching logic.
 */
public abstract class TimeStretcher {
	SincFilter envelope = new SincFilter();

	float tempo;
	int channels = 1;

	boolean passthrough = true;

	/**
	 * Field initializers run in order, so channels is already 1 when these buffers are built.
	 */
	RingBuffer inputBuffer = new RingBuffer(channels);
	RingBuffer outputBuffer = new RingBuffer(channels);

	RingBuffer tempBuffer = new RingBuffer(channels);

	/**
	 * Resets the tempo.
	 */
	public void setTempo(float tempo) {
		this.tempo = tempo;
		// The filter cutoff shrinks with any tempo away from 1: tempo 2 gives 0.25, and tempo 0.5
		// also gives 0.25. The kernel is redesigned on every call.
		float bandwidth = 0.5f;
		if (tempo > 1.0f) {
			bandwidth = bandwidth / tempo;
		} else {
			bandwidth = bandwidth * tempo;
		}
		envelope.bandwidth = bandwidth;
		envelope.designKernel();
	}

	final int process(int outputOffset, short[] output, int inputOffset, short[] input,
			int length) {
		return stretch(outputOffset, output, inputOffset, input, length);
	}

	/**
	 * Performs the time stretch, reading from the input and writing to output.
	 */
	abstract int stretch(int outputOffset, short[] output, int inputOffset, short[] input,
			int length);

}
