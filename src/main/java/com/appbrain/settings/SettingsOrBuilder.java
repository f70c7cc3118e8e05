package com.appbrain.settings;

/** What a settings message and its builder share. */
public interface SettingsOrBuilder {
  /** Whether every required field is set. */
  boolean e();
}
