/*
 * Lists the short UI sounds with the resource, pool priority and volume each plays with.
 */
package com.ixlarel.changemyvoice;

public enum SoundEffect {
    CLICK;

    float volume;
    int priority;
    int soundResId;

    private SoundEffect() {
        this.soundResId = R.raw.click;
        this.priority = 1;
        this.volume = 0.5f;
    }
}
