/* Stand-in for React Native (a host not served at the version the app needs): native views; the app has none. */
package com.facebook.react.uimanager;

public abstract class ViewManager<T, C> {
}
