/* Stand-in for SoLoader (React Native's native library loader): maps merged native libraries. */
package com.facebook.soloader;

public interface ExternalSoMapping {
}
