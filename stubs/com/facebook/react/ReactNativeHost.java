/* Stand-in for React Native (a host not served at the version the app needs): the host creates the instance manager from the app's packages, JS main module and bundle. */
package com.facebook.react;

import android.app.Application;
import android.util.Log;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      // Bundle and main module are only logged; React Native's host uses them to load the JS.
      Log.i(ReactInstanceManager.TAG, "bundle " + getJSBundleFile() + ", main module " + getJSMainModuleName()
          + ", developer support " + getUseDeveloperSupport());
      mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
    }
    return mReactInstanceManager;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  protected String getJSMainModuleName() {
    return "index.android";
  }

  protected String getJSBundleFile() {
    return null;
  }
}
