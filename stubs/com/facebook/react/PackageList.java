/* Stand-in for React Native (a host not served at the version the app needs): the autolinked package list; this app autolinks none. */
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    // Empty here; React Native's generated list always includes MainReactPackage.
    return new ArrayList<>();
  }
}
