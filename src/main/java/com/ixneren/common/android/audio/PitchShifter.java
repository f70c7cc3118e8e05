/*
 * Holds the settings and buffers of the overlap-add scaler. setSampleRate sizes the frame,
 * crossfade and search lengths and the two overlap arrays. setRate then derives the input step and
 * the amount of input to buffer; it reads hop and overlap, so it must follow setSampleRate.
 * prepareReference and correlate are the pieces the offset search uses: the first copies the
 * previous tail into reference, and the second scores a candidate span against it.
 */
package com.ixneren.common.android.audio;

/**
 * Overlap-add time scaler that PitchAdjustedSource drives. Each frame is hop samples of input,
 * taken at the offset within searchLength that best continues the previous frame's tail, and
 * crossfaded into it over overlap samples. A frame adds hop - overlap samples to the output while
 * the input advances by stepSize, rate x (hop - overlap), so the length changes by 1 / rate and
 * the pitch stays.
 */
final class PitchShifter {
	private static final int HOP_MS = 80;
	private static final int OVERLAP_MS = 10;
	private static final int SEARCH_MS = 20;

	/**
	 * The quick search, coarse to fine, each row ended by 0. Row 0 holds positions every 32
	 * samples; rows 1 to 3 hold offsets around the best position so far, each row covering half
	 * the step of the row before. Their negative offsets add up to 21, less than the first
	 * position, so no position falls below 0.
	 */
	static int[][] table = {
			new int[33],
			{ -16, -8, 8, 16, 0 },
			{ -4, -2, 2, 4, 0 },
			{ -1, 1, 0 } };

	static {
		for (int i = 0; i < 32; i++) {
			// Fills row 0 with 32, 64 and so on up to 1024. The table's new int[33] leaves the
			// last entry 0, which ends the row.
			table[0][i] = 32 * (i + 1);
		}
	}

	/**
	 * The input and output buffers are built with this value when the object is made, so a
	 * different channel count has to be in place before then.
	 */
	int channels = 1;
	RingBuffer input = new RingBuffer(channels);
	RingBuffer output = new RingBuffer(channels);

	int hop;
	int overlap;
	int searchLength;
	float stepSize;
	int inputRequired;
	float fraction;

	/** The tail of the previous frame, crossfaded into the start of the next one. */
	short[] overlapBuffer;
	/** What the search compares the input with, filled from overlapBuffer. */
	short[] reference;

	boolean useTable = false;

	static PitchShifter create() {
		return new PitchShifter();
	}

	void setSampleRate(int sampleRate) {
		// At 44100 Hz, hop is 3528, overlap 441 and searchLength 882 samples per channel. At 22050
		// Hz, overlap is 220, because integer division drops the .5.
		hop = sampleRate * HOP_MS / 1000;
		overlap = sampleRate * OVERLAP_MS / 1000;
		searchLength = sampleRate * SEARCH_MS / 1000;
		// Both arrays are made anew, so calling this again drops any tail kept so far.
		overlapBuffer = new short[overlap * channels];
		reference = new short[overlap * channels];
	}

	/**
	 * A frame needs hop samples from the farthest search offset, and the step that follows must
	 * find its input buffered too.
	 */
	void setRate(float rate) {
		// At 44100 Hz and rate 1.5, stepSize = 1.5 x 3087 = 4630.5 and inputRequired = max(4631,
		// 3528) + 882 = 5513. At rate 0.75, the step of 2315.25 is below hop, so the result is
		// 3528 + 882 = 4410.
		stepSize = rate * (hop - overlap);
		inputRequired = Math.max((int) Math.ceil(stepSize), hop) + searchLength;
	}

	void prepareReference() {
		// reference is a separate array, so later writes to overlapBuffer do not change what the
		// search compares with.
		System.arraycopy(overlapBuffer, 0, reference, 0, overlap * channels);
	}

	/**
	 * The normalised cross-correlation of one overlap of a from offA with b from offB: 1 for the
	 * same shape, -1 for the inverted one, 0 when either is silent.
	 */
	float correlate(int offA, short[] a, int offB, short[] b) {
		// The sums run in double because one squared 16-bit sample can reach about 1.07e9, and a
		// few of them together would already overflow an int.
		double product = 0;
		double energyA = 0;
		double energyB = 0;
		// Both arrays must hold overlap x channels values from their offsets, or the loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < overlap * channels; i++) {
			double x = a[offA + i];
			double y = b[offB + i];
			product += x * y;
			energyA += x * x;
			energyB += y * y;
		}
		// Silence in either span gives 0 instead of a division by zero.
		if (energyA == 0 || energyB == 0) {
			return 0;
		}
		// Example with overlap 2: a = {1, 2} and b = {2, 4} give 10 / sqrt(5 x 20) = 1.
		return (float) (product / Math.sqrt(energyA * energyB));
	}
}
