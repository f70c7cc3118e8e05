/*
 * Plays short UI sounds through one shared SoundPool. The singleton is built on the application
 * context, a background thread loads each effect into the pool, and play looks up the pool id
 * stored for each effect.
 */
package com.ixlarel.changemyvoice;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.concurrent.atomic.AtomicIntegerArray;

public final class SoundEffects {
    private static SoundEffects instance = null;
    /**
     * At most 4 streams play at once.
     */
    SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    /**
     * One slot per effect ordinal, holding 0 until the loader thread stores the id that load
     * returned; the atomic array lets that thread and the player share it.
     */
    final AtomicIntegerArray soundIds = new AtomicIntegerArray(SoundEffect.values().length);

    public static SoundEffects getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new SoundEffects(applicationContext.getApplicationContext());
        }
        return instance;
    }

    private SoundEffects(Context context) {
        new SoundLoaderThread(this, context).start();
    }

    public final void play(SoundEffect soundEffect) {
        // A slot still at 0 means the effect is not loaded yet, so early calls play nothing.
        if (this.soundIds.get(soundEffect.ordinal()) > 0) {
            this.soundPool.play(this.soundIds.get(soundEffect.ordinal()), soundEffect.volume, soundEffect.volume, soundEffect.priority, 0, 1.0f);
        }
    }
}
