/*
 * Builds test signals (constant runs and sines of amplitude 10000), hands them out through
 * ArraySource in fixed-size chunks, and collects a source's whole output with drain. drain appends
 * each non-empty buffer until the source reports done. crossingRate measures sign changes per
 * sample, so a test can compare the frequency of what goes in with what comes out. ArraySource
 * keeps one read position: nextBuffer advances it, and reset rewinds it and counts the rewind in
 * resets.
 */
package com.ixneren.common.android.audio;

import static org.junit.Assert.fail;

import java.util.Arrays;

/** Test sources and sinks for sample chains. */
public final class Samples {
    /** Gives samples in chunks of chunk; its latency is the given one. */
    static final class ArraySource implements SampleSource {
        private final short[] samples;
        private final int chunk;
        private final int latency;
        private int position;
        int resets;

        ArraySource(short[] samples, int chunk, int latency) {
            this.samples = samples;
            this.chunk = chunk;
            this.latency = latency;
        }

        ArraySource(short[] samples, int chunk) {
            // The default latency is the length of all samples in milliseconds; for example, 4000
            // samples at 8000 per second give 500.
            this(samples, chunk, samples.length * 1000 / sampleRate);
        }

        @Override
        public SampleBuffer nextBuffer() {
            // Once the end is reached, length is 0, so later calls give empty buffers instead of
            // failing; for example, 10 samples in chunks of 4 come out as 4, 4, 2, then 0.
            int length = Math.min(chunk, samples.length - position);
            SampleBuffer buffer = new SampleBuffer(Arrays.copyOfRange(samples, position, position + length));
            buffer.length = length;
            position += length;
            return buffer;
        }

        @Override
        public int getLatency() {
            return latency;
        }

        @Override
        public boolean isDone() {
            // An empty array counts as done from the start.
            return position == samples.length;
        }

        /** Starts over from the first sample. */
        @Override
        public void reset() {
            position = 0;
            resets++;
        }
    }

    /** Everything the source gives until it is done. */
    public static short[] drain(SampleSource source) {
        short[] out = new short[0];
        // empty counts every empty buffer from a source that is not done, and it is never reset,
        // so 10000 such buffers in all make fail throw and end the loop.
        for (int empty = 0; ; ) {
            SampleBuffer buffer = source.nextBuffer();
            if (buffer.length > 0) {
                out = append(out, buffer);
            } else if (source.isDone()) {
                return out;
            } else if (++empty > 10000) {
                fail("the source never ends");
            }
        }
    }

    /** out followed by the buffer's samples. */
    static short[] append(short[] out, SampleBuffer buffer) {
        // copyOf pads the new tail with zeros, and arraycopy then overwrites them with the
        // buffer's first length samples.
        short[] joined = Arrays.copyOf(out, out.length + buffer.length);
        System.arraycopy(buffer.samples, 0, joined, out.length, buffer.length);
        return joined;
    }

    static short[] constant(int length, int value) {
        short[] samples = new short[length];
        Arrays.fill(samples, (short) value);
        return samples;
    }

    static short[] sine(int length, double hertz) {
        short[] samples = new short[length];
        for (int i = 0; i < length; i++) {
            samples[i] = (short) (10000 * Math.sin(2 * Math.PI * hertz * i / SampleSource.sampleRate));
        }
        return samples;
    }

    /** How often the signal changes sign, per sample. */
    static double crossingRate(short[] samples) {
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            // Zero counts as non-negative, so {1, -1, 1} gives 2 crossings and a rate of 2/3; an
            // empty array gives 0/0, which is NaN.
            if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                crossings++;
            }
        }
        return (double) crossings / samples.length;
    }
}
