package com.cyvonia.aqfp.android.phone.check.view.timessquare;

/**
 * Logging is disabled; these methods do nothing.
 */
final class Logr {
  /**
   * Both overloads discard their arguments, so callers still pay only for building the arguments.
   */
  public static void d(String fmt, Object...args) {
  }

  public static void d(String s) {
  }
}
