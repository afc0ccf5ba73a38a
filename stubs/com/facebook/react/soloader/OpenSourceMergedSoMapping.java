/* Stand-in for React Native (a host not served at the version the app needs): React Native's merged native library mapping. */
package com.facebook.react.soloader;

import com.facebook.soloader.ExternalSoMapping;

/**
 * Maps no library names here, unlike React Native's.
 */
public final class OpenSourceMergedSoMapping implements ExternalSoMapping {
  public static final OpenSourceMergedSoMapping INSTANCE = new OpenSourceMergedSoMapping();

  private OpenSourceMergedSoMapping() {
  }
}
