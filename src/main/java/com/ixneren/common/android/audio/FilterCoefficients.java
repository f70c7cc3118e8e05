/*
 * Holds 16-bit FIR taps with their count, blocks and fixed-point shift.
 */
package com.ixneren.common.android.audio;

public final class FilterCoefficients {
	short[] taps;
	int shift = 0;
	short scale = 0;
	int length = 0;
	int blocks = 0;
}
