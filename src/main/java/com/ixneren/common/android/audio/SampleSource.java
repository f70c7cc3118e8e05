package com.ixneren.common.android.audio;

public interface SampleSource {
	static final int sampleRate = AudioRecordConfig.getSampleRate();
	/**
	 * Has null samples and length 0, so callers must check length before touching samples.
	 */
	static final SampleBuffer emptyBuffer = new SampleBuffer(null);

	SampleBuffer nextBuffer();

	/**
	 * Gets the time expected to transpire after a stream of all zero samples is pushed through
	 * before audio exits the stream. Generally this starts as zero, but may
	 * increase after pitch- or tempo-adjusted streams. 
	 * 
	 * @return latency in milliseconds
	 */
	int getLatency();

	boolean isDone();

	void reset();
}
