/*
 * Carries every field of one settings message in package-visible fields that SettingsBuilder and
 * the tests read and write directly. The test shows name at bit 0x1, secret 0x2, timestamp 0x8,
 * mode 0x10 and retries 0x4000, and adding to items_ sets no bit.
 */
package com.appbrain.settings;

import com.appbrain.b.d;
import com.appbrain.b.t;

import java.util.Collections;
import java.util.List;

/**
 * The settings message that SettingsBuilder builds and merges. Each field's bit in flags records
 * whether it was set.
 */
public final class SettingsMessage implements t, SettingsOrBuilder {
  /**
   * Every field keeps its declared default and flags stays 0, so merging this message sets
   * nothing; getDefaultInstance always returns this one object.
   */
  private static final SettingsMessage defaultInstance = new SettingsMessage('\0');

  int flags;
  Object name = "";
  d secret = d.a;
  d nonce = d.a;
  long timestamp;
  KeyMode mode = KeyMode.INTEGRITY_ONLY;
  boolean verbose;
  Object label = "";
  boolean compressed;
  boolean encrypted;
  Object alias = "";
  Object host = "";
  Object path = "";
  Object token = "";
  Object salt = "";
  int retries;
  Object tag = "";
  List items_ = Collections.emptyList();
  List extras_ = Collections.emptyList();

  /**
   * The char argument is never read; it only gives this constructor its own signature.
   */
  SettingsMessage(char unused) {
  }

  public static SettingsMessage getDefaultInstance() {
    return defaultInstance;
  }

  /** The message has no required fields. */
  @Override
  public boolean e() {
    return true;
  }
}
