package com.ixneren.common.android.audio;

/**
 * Source wrapper that applies a pitch adjustment to a source.
 */
public final class PitchAdjustedSource implements SampleSource {
	PitchShifter shifter;
	private SampleSource source;
	private float rate;

	private short[] buffer = new short[4096];
	private SampleBuffer chunk = new SampleBuffer(buffer);

	/**
	 * Wraps an existing source in pitch shifting.
	 */
	public PitchAdjustedSource(SampleSource source, float rate) {
		this.source = source;
		this.rate = rate;
		this.shifter = PitchShifter.create();

		shifter.setSampleRate(sampleRate);
		shifter.setRate(rate);
	}

	/**
	 * Retrieves and shifts the next chunk of samples.
	 */
	@Override
	public final SampleBuffer nextBuffer() {
		// The same refill rule as TempoAdjustedSource: read more only when under 1024 output
		// samples are waiting.
		if (shifter.output.available < 1024) {
			SampleBuffer input = source.nextBuffer();
			int length = input.length;
			if (length > buffer.length) {
				buffer = new short[length + 100];
				chunk = new SampleBuffer(buffer);
			}
			if (length > 0) {
        PitchShifter sh = this.shifter;
        short[] samples = input.samples;
        sh.input.write(samples, length);
        // Each pass emits one frame and needs inputRequired samples buffered before it starts.
        while (sh.input.available >= sh.inputRequired) {
          // Find the best shift position.
          int bestpos = 0;
          // The table search runs four coarse-to-fine levels. Each level's offsets are added to
          // the best position from the previous level, and a 0 entry ends a row.
          if (sh.useTable) {
              sh.prepareReference();
              // Calculate the shift of each offset in the search table,
              // refining around the best position found so far.
              float bestscore = -Float.MAX_VALUE;
              bestpos = PitchShifter.table[0][0];
              int offset = sh.input.getReadOffset();
              int base = 0;
              for (int i = 0; i < 4; i++) {
                  for (int j = 0; PitchShifter.table[i][j] != 0; j++) {
                      int pos = base + PitchShifter.table[i][j];
                      // An offset beyond the search range ends that level early.
                      if (pos >= sh.searchLength)
                          break;

                      float xc = sh.correlate(offset + pos, 
                                            sh.input.data, 0, sh.reference);
                      /* Pick the position with the far-out score */
                      float midbias = ((float)(pos*2-sh.searchLength))
                                  /(float)(sh.searchLength);
                      // midbias is -1 at the start of the range, 0 in the middle and +1 at the
                      // end. The weight is therefore 0.75 at the edges and 1.0 in the middle. The
                      // +0.1 keeps a zero correlation from scoring zero.
                      float score = (xc+0.1f) * (1.0f - (0.25f) * midbias*midbias);
                      if (score > bestscore) {
                          bestscore = score;
                          bestpos = pos;
                      }
                  }
                  base = bestpos;
              }
          } else {
              // Calculate the shift of each offset in the search range.
              /* The reference vector offset is 0 */
              int offset = sh.input.getReadOffset();
              sh.prepareReference();

              /* Calculate the best point to begin mixing */
              float bestscore = -Float.MAX_VALUE;
              for (int i = 0; i < sh.searchLength; i++) {
                  float xc = sh.correlate(0, sh.reference, offset + i, sh.input.data);
                  /* Pick the position with the far-out score */
                  float midbias = ((float)(i*2-sh.searchLength))/(float)(sh.searchLength);
                  float score = (xc+0.1f) * 
                                (1.0f - (0.25f) * midbias*midbias);

                  if (score > bestscore) {
                      bestscore = score;
                      bestpos = i;
                  }
              }
          }

          // Write the frame to the output.
          // Mix the input overlap at the shifted position with our 
          // remaining overlap buffer
          int d = sh.output.reserve(sh.overlap);
          short[] dpos = sh.output.data;
          int s = sh.input.getReadOffset();
          short[] spos = sh.input.data;
          s += bestpos;

          // A linear crossfade: the saved overlap's weight falls while the new input's weight
          // rises. With overlap 4 and i=1, the sample is (3*old + 1*new)/4.
          for (int i = 0; i < sh.overlap; i++) {
            int j = (sh.overlap-i);

            dpos[d+i] = (short)((j * sh.overlapBuffer[i] + i * spos[s+i]) / sh.overlap);
          }

          sh.output.advance(sh.overlap);

          // Write the rest of the non-overlap input frame to output.
          d = sh.hop - (sh.overlap * 2);
          // The body is copied and the input advanced only when the whole frame beyond bestpos is
          // buffered.
          if (sh.input.available >= bestpos + d + (sh.overlap * 2)) {
            RingBuffer buf = sh.output;
            int offset = sh.input.getReadOffset() + (sh.channels * (sh.overlap + bestpos));
            int writePos = buf.reserve(d);
            System.arraycopy(sh.input.data, offset, buf.data, writePos, buf.channels * d);
            buf.available += d;

            // Write the overlap of the current frame to the overlap buffer.
            assert (bestpos + d + (sh.overlap * 2) <= sh.input.available);
            // The frame's trailing overlap is saved for the crossfade at the start of the next
            // frame.
            System.arraycopy(sh.input.data, sh.input.getReadOffset() + sh.channels * (d + bestpos + sh.overlap),
                      sh.overlapBuffer, 0, sh.channels * sh.overlap);

            // The fractional step is accumulated. A stepSize of 300.4 skips 300, 300, then 301,
            // keeping the average step exact.
            sh.fraction += sh.stepSize;  /* Seek the next frame. */
            int skip = (int)sh.fraction;
            sh.fraction -= skip;  /* Fractional part of the frame */

            sh.input.consume(skip);
          }
        }
      }
    }
    int len = shifter.output.read(chunk.samples, chunk.samples.length);
    chunk.length = len;
    return chunk;
  }

	/**
	 * Returns the latency of the source accounting for the rate.
	 */
	@Override
	public final int getLatency() {
		return (int) (source.getLatency() / rate);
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
		// Output shifted before the reset is dropped. The new shifter is set up before it replaces
		// the old one, which a read on another thread may still be using.
		PitchShifter fresh = PitchShifter.create();
		fresh.setSampleRate(sampleRate);
		fresh.setRate(rate);
		shifter = fresh;
	}

}
