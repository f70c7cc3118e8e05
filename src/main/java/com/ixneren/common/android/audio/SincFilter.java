/*
 * The constructor builds a Hamming-windowed sinc kernel once, scaled so that its taps sum to about
 * 16384. filter then convolves 16-bit input with that kernel and shifts right by 14, so DC passes
 * at about unity gain.
 */
package com.ixneren.common.android.audio;

/**
 * Sinc-function-derived lowpass FIR filter. Implemented with 16-bit integers.
 */
public class SincFilter {
	private FilterCoefficients coefficients = new FilterCoefficients();
	
	double bandwidth = 0.5;
	
	// Number of filter taps. This must be a multiple of 8.
	private int taps = 32;

	public SincFilter() {
		designKernel();
	}

	final void designKernel() {
		double[] tmp = new double[taps];
		short[] resampled = new short[taps];

		// With bandwidth 0.5, fc is 1.0, so a * temp is pi times the tap offset; sinc then rounds
		// to zero at every nonzero integer offset, which leaves only the centre tap.
		double fc = 2.0 * bandwidth;

		double MUL = 0.46;
		// Initialize kernel taps with windowed sinc function
		double dc_gain = 0;
		double m = taps;
		double a = Math.PI * fc;
		double b = Math.PI * 2.0 / m;
		for (int i = 0; i < taps; i++) {
			// For 32 taps, temp runs from -16 to 15, which centres the sinc on tap 16.
			double temp = i - taps / 2;
			double win = Math.cos(temp * b) * MUL + 0.54; // Hamming
			double sinc = (a * temp == 0.0) ? 1.0 : Math
					.sin(a * temp) * fc
					/ (a * temp);

			tmp[i] = sinc * win;
			dc_gain += tmp[i];
		}

		// Normalize filter kernel to produce unity gain
		double gain = 16384.0 / dc_gain;
		for (int i = 0; i < taps; i++) {
			double temp = tmp[i] * gain;
			int itemp = (int) (temp + (temp >= 0.0 ? 0.5 : -0.5));

			assert itemp >= -32768 && itemp <= 32767;
			resampled[i] = (short) itemp;
		}

		// Write into filter coefficient table
		coefficients.blocks = taps / 8;
		coefficients.length = coefficients.blocks * 8;
		coefficients.shift = 14;
		coefficients.scale = (short) Math.pow(2.0, coefficients.shift);
		coefficients.taps = new short[coefficients.length];

		System.arraycopy(resampled, 0, coefficients.taps, 0,
				coefficients.length);
	}
	
	public final int filter(int outOffset, short[] out, int inOffset, short[] in, int nSamples) {
		FilterCoefficients coef = coefficients;
		int n, t;
		int output, filtered;

		// required length for filter pass

		if (nSamples < coef.length)
			return 0;

		// Each output reads coef.length inputs ahead, so only nSamples minus the tap count outputs
		// are produced; 100 inputs with 32 taps give 68.
		nSamples -= coef.length;

		for (n = 0; n < nSamples; n++) {
			filtered = 0;

			for (t = 0; t < coef.length; t += 4) {
				filtered += (in[inOffset + n + t + 0] * coef.taps[t + 0])
						+ (in[inOffset + n + t + 1] * coef.taps[t + 1])
						+ (in[inOffset + n + t + 2] * coef.taps[t + 2])
						+ (in[inOffset + n + t + 3] * coef.taps[t + 3]);
			}

			output = filtered >> coef.shift;

			if (output < -32768)
				output = -32768;
			else if (output > 32767)
				output = 32767;

			out[outOffset + n] = (short) output;
		}

		return nSamples;
	}
}
