package com.ixneren.common.android.audio;

/**
 * Source wrapper that applies a time stretch to a source.
 */
public final class TempoAdjustedSource implements SampleSource {
	TimeStretcher stretcher;
	private SampleSource source;
	private float tempo;

	private short[] buffer = new short[4096];
	private SampleBuffer chunk = new SampleBuffer(buffer);

	/**
	 * Wraps an existing source in time stretching.
	 */
	public TempoAdjustedSource(SampleSource source, float tempo) {
		this.source = source;
		this.tempo = tempo;
		this.stretcher = new LinearTimeStretcher();

		stretcher.setTempo(tempo);
	}

	/**
	 * Retrieves and stretches the next chunk of samples.
	 */
	@Override
	public final SampleBuffer nextBuffer() {
		// New input is pulled only when fewer than 1024 stretched samples are waiting. Otherwise
		// the call just drains what is buffered.
		if (stretcher.tempBuffer.available < 1024) {
			SampleBuffer input = source.nextBuffer();
			int length = input.length;
			// This keeps chunk at least as large as the incoming block.
			if (length > buffer.length) {
				buffer = new short[length + 100];
				chunk = new SampleBuffer(buffer);
			}
			if (length > 0) {
				TimeStretcher st = this.stretcher;
				short[] samples = input.samples;
				if (st.passthrough) {
					// When slowing down, the input is stretched first and the longer signal is
					// then filtered. When speeding up, the input is filtered before
					// stretching, so content above the new Nyquist limit is removed before
					// samples are dropped.
					if (st.tempo < 1.0f) {
						// Room for length/tempo samples plus 16 of slack, so 4096 samples at
						// tempo 0.5 reserve 8208.
						int reserve = st.inputBuffer.reserve((int) (length
								/ st.tempo + 16));
						int inputLength = st.process(reserve,
								st.inputBuffer.data, 0, samples, length);
						st.inputBuffer.advance(inputLength);

						int outputLength = st.inputBuffer.available;
						int outputLength2 = st.envelope.filter(st.tempBuffer.reserve(outputLength),
								st.tempBuffer.data, st.inputBuffer.getReadOffset(),
								st.inputBuffer.data, outputLength);
						st.tempBuffer.advance(outputLength2);
						// Only the samples the filter produced are consumed. The rest stay
						// buffered for the next call.
						st.inputBuffer.consume(outputLength2);
					} else {
						st.inputBuffer.write(samples, length);

						int inputLength = st.inputBuffer.available;
						int outputLength = st.envelope.filter(st.outputBuffer.reserve(inputLength),
								st.outputBuffer.data, st.inputBuffer.getReadOffset(),
								st.inputBuffer.data, inputLength);
						// The filter can return 0 until enough input has accumulated. In that
						// case nothing is stretched this round.
						if (outputLength != 0) {
							st.inputBuffer.consume(outputLength);
							int reserve = st.tempBuffer
									.reserve((int) (length / st.tempo + 16));
							int inputLength2 = st.process(reserve,
									st.tempBuffer.data, st.outputBuffer
											.getReadOffset(), st.outputBuffer.data,
									outputLength);
							st.tempBuffer.advance(inputLength2);
						}
					}
				} else {
					// Without filtering, the input is stretched straight into tempBuffer with
					// a margin of 1.
					int reserve = st.tempBuffer
							.reserve((int) (length / st.tempo + 1));
					int inputLength = st.process(reserve, st.tempBuffer.data, 0,
							samples, length);
					st.tempBuffer.advance(inputLength);
				}
			}
		}
		// This returns at most chunk's length and may return 0 while input is still being
		// gathered.
		int len = stretcher.tempBuffer.read(chunk.samples, chunk.samples.length);
		chunk.length = len;
		return chunk;
	}

	/**
	 * Returns the latency of the source accounting for the tempo.
	 */
	@Override
	public final int getLatency() {
		// Tempo 2 turns a 10000 ms source into 5000 ms.
		return (int) (source.getLatency() / tempo);
	}

	/**
	 * Returns true if the source is done.
	 */
	@Override
	public final boolean isDone() {
		return source.isDone();
	}

	/**
	 * Resets the source.
	 */
	@Override
	public final void reset() {
		source.reset();
		// Output stretched before the reset is dropped. The new stretcher is set up before it
		// replaces the old one, which a read on another thread may still be using.
		TimeStretcher fresh = new LinearTimeStretcher();
		fresh.setTempo(tempo);
		stretcher = fresh;
	}

}
