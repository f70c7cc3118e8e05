package com.ixneren.common.android.audio;

/**
 * Has no methods. Playback code only checks whether a listener is set.
 */
public interface PlaybackListener {
}
