package com.netease.util.common;

import java.nio.charset.Charset;

/**
 * Shared UTF-8 Charset, so callers avoid repeated lookups by name.
 */
public class Utf8Charset {

  /**
   * UTF-8: eight-bit UCS Transformation Format.
   */
  public static final Charset UTF_8 = Charset.forName("UTF-8");
}
