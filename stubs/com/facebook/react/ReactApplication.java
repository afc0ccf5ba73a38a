/* Stand-in for React Native (a host not served at the version the app needs): the application side. */
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
