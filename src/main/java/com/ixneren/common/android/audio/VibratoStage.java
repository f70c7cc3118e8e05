/*
 * Applies a swept delay with feedback to a mono source. Each input sample goes into two
 * 16384-sample rings inside delayLine, is read back at a fractional delay through cubic
 * interpolation, and is mixed with the dry signal; the left mix is written out. After each sample,
 * both delays move by a triangle sweep, or by a sine sweep when triangleMode is off, and the read
 * positions are recomputed in samples.
 */
package com.ixneren.common.android.audio;

public final class VibratoStage implements SampleSource {
	private short[] outSamples = new short[4096];
	private SampleBuffer outBuffer = new SampleBuffer(outSamples);

	private SampleSource source;

	private float feedback;
	private float mix;

	private float[] delayLine;

	private float center;
	private float spread;

	private float leftDelay;
	private float rightDelay;

	private int writePos;
	private int firstChannelOffset;
	private int secondChannelOffset;

	private float leftPos;
	private float rightPos;

	private float lfoLimit;
	private float lfoStep;

	private boolean triangleMode;
	private float phase;

	private int leftDir;
	private int rightDir;

	/**
	 * delayMs is the center delay, converted from milliseconds when leftPos and rightPos are
	 * updated. spreadMilliseconds offsets the right delay from the left.
	 */
	public VibratoStage(SampleSource source, float delayMs,
			float spreadMilliseconds, float mix, float feedback) {
		this.source = source;
		this.mix = mix;
		center = delayMs;
		spread = spreadMilliseconds;
		this.feedback = feedback;

		// 34818 floats make two halves of 17409; each channel uses 16384 of its half as a ring.
		delayLine = new float[34818];
		leftDelay = delayMs;
		rightDelay = delayMs + spreadMilliseconds;
		leftPos = leftDelay / 1000 * sampleRate;
		rightPos = rightDelay / 1000 * sampleRate;
		// The sweep keeps the delay near center plus or minus lfoLimit, so for delayMs 5 it moves
		// between about 0.1 and 9.9 ms.
		lfoLimit = delayMs - 0.1f;
		// The triangle sweep moves the delay by delayMs milliseconds each second.
		lfoStep = delayMs / sampleRate;
		// The second channel has its own ring in the upper half of delayLine.
		secondChannelOffset = delayLine.length / 2;

		triangleMode = true;
		phase = 0;
	}

	@Override
	public final SampleBuffer nextBuffer() {
		SampleBuffer sb = source.nextBuffer();

		int length = sb.length;

		if (length > outSamples.length) {
			outSamples = new short[length + 100];
			outBuffer = new SampleBuffer(outSamples);
		}

		for (int i = 0; i < length; i++) {
			// Scaled to floats in [-1, 1) so that feedback and mix work on normalized values.
			float sampleIn = sb.samples[i] / 32768f;

			float readPosLeft = writePos - leftPos;
			float readPosRight = writePos - rightPos;

			float s0, s1, s2, s3;
			float amountSpline = 1.0f;
			int indexLeft;
			int indexRight;

			// Reading behind writePos wraps within the ring; with writePos 10 and leftPos 220.5,
			// the read starts at 16173.5.
			if (readPosLeft < 0) {
				readPosLeft += 16384;
			}

			if (readPosRight < 0) {
				readPosRight += 16384;
			}

			indexLeft = (int) readPosLeft;
			indexRight = (int) readPosRight;

			{
				// The four neighbours of the integer read index, wrapped at the ring ends, feed
				// the cubic interpolation.
				int prevIndex = indexLeft - 1, nextIndex = indexLeft + 1, nextIndex2 = indexLeft + 2;

				if (prevIndex < 0)
					prevIndex = 16383;
				if (nextIndex >= 16384)
					nextIndex = 0;
				if (nextIndex2 >= 16384)
					nextIndex2 = 0;

				int ndx[] = { prevIndex + firstChannelOffset,
						firstChannelOffset + indexLeft,
						nextIndex + firstChannelOffset,
						nextIndex2 + firstChannelOffset };

				float[] buffer = delayLine;
				s0 = buffer[ndx[0]];
				s1 = buffer[ndx[1]];
				s2 = buffer[ndx[2]];
				s3 = buffer[ndx[3]];
			}
			float fractionLeft = readPosLeft - indexLeft;

			// Catmull-Rom cubic through s0..s3; it gives s1 at fraction 0 and s2 at fraction 1.
			float delayedLeft = ((((s3 - s0) * 0.5f + (s1 - s2) * 1.5f) * fractionLeft + (s0 - 2.5f
					* s1 + 2.0f * s2 - 0.5f * s3))
					* fractionLeft + 0.5f * (s2 - s0))
					* fractionLeft + s1;

			{
				int prevIndex = indexRight - 1, nextIndex = indexRight + 1, nextIndex2 = indexRight + 2;

				if (prevIndex < 0)
					prevIndex = 16383;
				if (nextIndex >= 16384)
					nextIndex = 0;
				if (nextIndex2 >= 16384)
					nextIndex2 = 0;

				int ndx[] = { prevIndex + secondChannelOffset,
						secondChannelOffset + indexRight,
						nextIndex + secondChannelOffset,
						nextIndex2 + secondChannelOffset };

				float[] buffer = delayLine;
				s0 = buffer[ndx[0]];
				s1 = buffer[ndx[1]];
				s2 = buffer[ndx[2]];
				s3 = buffer[ndx[3]];
			}

			float fractionRight = readPosRight - indexRight;

			float delayedRight = ((((s3 - s0) * 0.5f + (s1 - s2) * 1.5f) * fractionRight + (s0 - 2.5f
					* s1 + 2.0f * s2 - 0.5f * s3))
					* fractionRight + 0.5f * (s2 - s0))
					* fractionRight + s1;

			// Feedback writes part of the delayed signal back in with the input, so echoes repeat;
			// a feedback of 0.5 halves each pass.
			delayLine[firstChannelOffset + writePos] = sampleIn + feedback
					* delayedLeft;
			delayLine[secondChannelOffset + writePos] = sampleIn + feedback
					* delayedRight;

			// A mix of 0 gives only the dry input, and a mix of 1 gives only the delayed signal.
			float fsampleOut = sampleIn * (1 - mix) + delayedLeft * mix * amountSpline;
			float fsampleOut2 = sampleIn * (1 - mix) + delayedRight * mix
					* (2 - amountSpline);

			writePos++;

			if (writePos >= 16384)
				writePos = 0;

			// sin/cos

			if (triangleMode) {
				// leftDir and rightDir start at 0, so both delays first move down.
				if (leftDir != 0) {
					leftDelay += lfoStep;
				} else {
					leftDelay -= lfoStep;
				}

				if (rightDir != 0) {
					rightDelay += lfoStep;
				} else {
					rightDelay -= lfoStep;
				}

				if (leftDelay >= center + lfoLimit) {
					leftDir = 0;
				}

				if (rightDelay >= center + lfoLimit) {
					rightDir = 0;
				}

				if (leftDelay <= center - lfoLimit) {
					leftDir = 1;
				}

				if (rightDelay <= center - lfoLimit) {
					rightDir = 1;
				}

			} else {

				// The delay swings by up to center - 0.1 ms on either side, and spread serves as a
				// phase offset in radians for the right channel.
				leftDelay = center + (((float) Math.sin(phase)) * (center - 0.1f));
				rightDelay = center
						+ (((float) Math.sin(phase + spread)) * (center - 0.1f));

				phase += lfoStep;

				// Resets phase after one full turn of 2 pi.
				if (phase > 6.2831855f) {
					phase = 0;
				}
			}

			// sin cos end

			leftPos = leftDelay / 1000 * sampleRate;
			rightPos = rightDelay / 1000 * sampleRate;

			// Scaled back to 16 bits and clamped; 1.2 would give 39321, which is clamped to 32767.
			outSamples[i] = (short) Math.max(-32768, Math.min(32767, (int) (fsampleOut * 32768)));

		}

		outBuffer.length = length;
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
		// The next run starts with an empty delay line.
		java.util.Arrays.fill(delayLine, 0);
		writePos = 0;
	}
}
