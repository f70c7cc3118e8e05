/*
 * Converts degrees to radians, and turns a centre, a radius and an angle into screen x and y.
 */
package com.ixneren.common.math;

/**
 * Angles in radians, measured in screen coordinates: y grows downward, so 270 degrees points up.
 */
public final class Geometry {
    public static float toRadians(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    /** The x of the point at distance r and the given angle from a centre at cx. */
    public static float polarX(float cx, float r, float angle) {
        // Example: centre (100, 100), r 50, angle 270 degrees. cos is about 0 and sin is -1, so
        // the point is (100, 50), above the centre.
        return cx + r * (float) Math.cos(angle);
    }

    /** The y of the point at distance r and the given angle from a centre at cy. */
    public static float polarY(float cy, float r, float angle) {
        return cy + r * (float) Math.sin(angle);
    }
}
