/*
 * Applies a tapped voice preset: the view id picks the preset, the four sliders take the preset's
 * values, then the preset dialog closes and playback starts with the new settings.
 */
package com.ixlarel.changemyvoice;

import android.view.View;

import com.ixneren.common.math.MathUtil;

final class PresetClickListener implements View.OnClickListener {
    final MainActivity activity;

    PresetClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The view id is used as the preset's ordinal, so it must lie in
        // 0..VoicePreset.values().length - 1, or the array index throws.
        this.activity.selectedPreset = VoicePreset.values()[v.getId()];
        this.activity.pitchSlider.setValue(MathUtil.scaleRatio(this.activity.selectedPreset.pitch, 1.0f));
        this.activity.speedSlider.setValue(MathUtil.scaleRatio(this.activity.selectedPreset.speed, 2.0f));
        this.activity.metalSlider.setValue(this.activity.selectedPreset.mixLevel);
        this.activity.volumeSlider.setValue(this.activity.selectedPreset.volume);
        this.activity.hidePresetDialog();
        this.activity.startPlayback();
    }
}
