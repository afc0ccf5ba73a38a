/* Stand-in for React Native (a host not served at the version the app needs): creates the packages' native modules on one React context; it runs no JS. */
package com.facebook.react;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
  static final String TAG = "ReactNative";
  private final ReactApplicationContext mContext;

  ReactInstanceManager(Context context, List<ReactPackage> packages) {
    mContext = new ReactApplicationContext(context);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(mContext)) {
        mContext.addNativeModule(module);
        Log.i(TAG, "native module " + module.getName() + " (" + module.getClass().getName() + ")");
      }
    }
  }

  /**
   * Never null here; React Native's returns null until the context is created in the background.
   */
  public ReactContext getCurrentReactContext() {
    return mContext;
  }
}
