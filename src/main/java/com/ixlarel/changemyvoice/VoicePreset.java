/*
 * Names the voice presets offered to the user. Each preset pairs a string resource and a
 * VoiceEffect with the pitch, speed, mix level and volume that PresetClickListener copies into the
 * sliders.
 */
package com.ixlarel.changemyvoice;

import com.ixneren.common.android.audio.VoiceEffect;

public enum VoicePreset {
    UNCHANGED(
            R.string.preset_original, VoiceEffect.UNCHANGED, 1.0f, 1.0f, 0.0f, .5f),
    SLOWER(R.string.voice_slower, VoiceEffect.SLOWER, 1.0f, .75f, 0.0f, .5f),
    FASTER(R.string.voice_faster, VoiceEffect.FASTER, 1.0f, 1.5f, 0.0f, .5f),
    CHIPMUNK(
            R.string.voice_chipmunk, VoiceEffect.CHIPMUNK, 2.0f, 1.0f, 0.0f, .5f),
    CAT(R.string.voice_cat, VoiceEffect.CAT, 1.7f, 1.0f, 0.0f, .5f),
    ROBOT(R.string.preset_robot, VoiceEffect.ROBOT, 1.0f, 1.0f, .56f, .5f),
    CHILD(R.string.preset_child, VoiceEffect.CHILD, 1.25f, .8f, .5f, .5f),
    /**
     * Speed 1.1111112 is 1 / 0.9, the reciprocal of this pitch, so pitch and speed change in
     * opposite proportion; MAN1 uses the same pair.
     */
    WOMAN1(R.string.preset_woman1, VoiceEffect.NANCY, .9f, 1.1111112f,
            .5f, .5f),
    WOMAN2(R.string.preset_woman2, VoiceEffect.TINA, .6f, 1.5f, .5f, .5f),
    MAN1(R.string.preset_man1, VoiceEffect.JOHN, .9f, 1.1111112f, .5f, .5f),
    /**
     * Speed 0.7692308 is 1 / 1.3.
     */
    MAN2(R.string.preset_man2, VoiceEffect.ROGER, 1.2f, .7692308f, .53f, .5f),
    MEGAPHONE(R.string.voice_megaphone, VoiceEffect.MEGAPHONE, 1.0f, 1.0f, .6f, .7f);

    int resId;
    VoiceEffect effect;
    float pitch;
    float speed;
    /**
     * Goes to the metal slider; the presets that only change pitch or speed keep it at 0.
     */
    float mixLevel;
    /**
     * Every preset uses 0.5 except MEGAPHONE at 0.7.
     */
    float volume;

    VoicePreset(int resId, VoiceEffect ve, float pitch,
                        float speed, float mixLevel, float volume) {
        this.resId = resId;
        this.effect = ve;
        this.pitch = pitch;
        this.speed = speed;
        this.mixLevel = mixLevel;
        this.volume = volume;
    }
}
