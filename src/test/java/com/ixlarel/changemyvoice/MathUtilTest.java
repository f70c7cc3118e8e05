/*
 * Checks the slider arithmetic and the meter geometry: valueToFactor maps a 0..1 slider value to a
 * factor from 1 / (1 + range) through 1 to 1 + range, and scaleRatio inverts it; every preset's
 * factors land on the sliders; then map, clamp and the needle's polar points.
 */
package com.ixlarel.changemyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixneren.common.math.Geometry;
import com.ixneren.common.math.MathUtil;

import org.junit.Test;

/** The slider arithmetic and the meter's needle geometry. */
public class MathUtilTest {
    @Test
    public void scaleRatioUndoesValueToFactor() {
        // For range 2, value 0 gives 1/3, value 0.5 gives 1 and value 1 gives 3.
        for (float range : new float[] {1f, 2f}) {
            assertEquals(1f, MathUtil.valueToFactor(0.5f, range), 1e-6f);
            assertEquals(1 + range, MathUtil.valueToFactor(1f, range), 1e-5f);
            assertEquals(1 / (1 + range), MathUtil.valueToFactor(0f, range), 1e-6f);
            // 0.125 is exact in binary, so the loop reaches 1.0 exactly and includes both ends.
            for (float v = 0f; v <= 1f; v += 0.125f) {
                assertEquals(v, MathUtil.scaleRatio(MathUtil.valueToFactor(v, range), range), 1e-5f);
            }
        }
    }

    @Test
    public void everyPresetLandsOnTheSliders() {
        for (VoicePreset preset : VoicePreset.values()) {
            // A factor outside 1 / (1 + range) .. 1 + range would map outside 0..1, where the
            // slider cannot show it.
            float pitch = MathUtil.scaleRatio(preset.pitch, 1f);
            float speed = MathUtil.scaleRatio(preset.speed, 2f);
            assertTrue(preset.name(), pitch >= 0f && pitch <= 1f && speed >= 0f && speed <= 1f);
        }
    }

    @Test
    public void mapAndClamp() {
        // From 0..1 to 2..20, value 0.5 gives 2 + 0.5 * 18 = 11; the second call maps onto a
        // reversed range, so 0 gives 255.
        assertEquals(11f, MathUtil.map(0, 1, 0.5f, 2, 20), 1e-6f);
        assertEquals(255f, MathUtil.map(0, 400, 0, 255, 0), 1e-6f);
        assertEquals(0f, MathUtil.clamp(-0.5f), 0f);
        assertEquals(1f, MathUtil.clamp(1.5f), 0f);
        assertEquals(0.25f, MathUtil.clamp(0.25f), 0f);
    }

    @Test
    public void meterNeedleSweepsUpward() {
        float start = Geometry.toRadians(232);
        float end = Geometry.toRadians(306);
        assertTrue(Geometry.polarX(100, 50, start) < 100);
        assertTrue(Geometry.polarY(100, 50, start) < 100);
        assertTrue(Geometry.polarX(100, 50, end) > 100);
        assertTrue(Geometry.polarY(100, 50, end) < 100);
        // A y of 50 at 270° means y = centre + radius * sin(angle), so angles between 180° and
        // 360° lie above the centre on a y-down screen; the needle sweeps from upper left to upper
        // right.
        assertEquals(50f, Geometry.polarY(100, 50, Geometry.toRadians(270)), 1e-4f);
    }
}
