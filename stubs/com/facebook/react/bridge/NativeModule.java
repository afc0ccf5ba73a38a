/* Stand-in for React Native (a host not served at the version the app needs): a native module. */
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
