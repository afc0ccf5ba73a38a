/* Stand-in for React Native (a host not served at the version the app needs): device events sent to JS. */
package com.facebook.react.modules.core;

/**
 * Not a native module here, unlike React Native's.
 */
public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
