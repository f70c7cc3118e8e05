/*
 * Turns each wire number into a KeyMode through KeyMode.fromNumber, which gives null for numbers 0
 * and 3.
 */
package com.appbrain.settings;

import com.appbrain.b.n;

/** Maps a KeyMode's wire number to the KeyMode. */
final class KeyModeParser implements n<KeyMode> {
  @Override
  public KeyMode a(int number) {
    return KeyMode.fromNumber(number);
  }
}
