/*
 * Loads each SoundEffect's raw resource into the owner's SoundPool off the caller's thread. It
 * stores each returned sound id under the effect's ordinal, where SoundEffects.play reads it.
 */
package com.ixlarel.changemyvoice;

import android.content.Context;

final class SoundLoaderThread extends Thread {
    final SoundEffects owner;
    private Context context;

    public SoundLoaderThread(SoundEffects owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        for (SoundEffect soundEffect : SoundEffect.values()) {
            this.owner.soundIds.set(soundEffect.ordinal(), this.owner.soundPool.load(this.context, soundEffect.soundResId, soundEffect.priority));
        }
    }
}
