/*
 * Maps the two key modes to the numbers 1 and 2 and back; fromNumber returns null for any other
 * number.
 */
package com.appbrain.settings;

import com.appbrain.b.n;

public enum KeyMode {
  INTEGRITY_ONLY(1),
  SHARED_KEY(2),
  ;

  final int number;
  
  private KeyMode(int value) {
    this.number = value;
  }
  
  public static KeyMode fromNumber(int value) {
    switch (value) {
      case 1: return INTEGRITY_ONLY;
      case 2: return SHARED_KEY;
      default: return null;
    }
  }
  
  private static n parser = new KeyModeParser();
}
