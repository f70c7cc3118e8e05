/*
 * Float helpers for slider positions: clamping, linear mapping, and a logarithmic factor with its
 * inverse.
 */
package com.ixneren.common.math;

public final class MathUtil {
    /** Clamps v to 0..1. */
    public static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /** Maps v linearly from inMin..inMax to outMin..outMax. */
    public static float map(float inMin, float inMax, float v, float outMin, float outMax) {
        // inMin must differ from inMax, or the division gives infinity or NaN. For example, v 5 in
        // 0..10 mapped to 100..200 gives 150.
        return outMin + (v - inMin) * (outMax - outMin) / (inMax - inMin);
    }

    /**
     * Turns a slider value into a multiplier: 1 at 0.5, 1 + range at 1 and 1 / (1 + range) at 0,
     * changing by the same ratio for each equal step of v.
     */
    public static float valueToFactor(float v, float range) {
        // With range 1, v 0 gives 2^-1 = 0.5, v 0.5 gives 1 and v 1 gives 2.
        return (float) Math.pow(1 + range, 2 * v - 1);
    }

    /** The inverse of valueToFactor: the slider value that gives factor. */
    public static float scaleRatio(float factor, float range) {
        // With range 1, factor 2 gives 0.5 + ln 2 / (2 ln 2) = 1. Factor 0 gives negative
        // infinity, and a negative factor gives NaN.
        return (float) (0.5 + Math.log(factor) / (2 * Math.log(1 + range)));
    }
}
