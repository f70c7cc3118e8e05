package com.ixneren.common.android.audio;

/**
 * Has no methods. AudioPlayer keeps one, which nothing sets or reads.
 */
public interface PlaybackListener {
}
