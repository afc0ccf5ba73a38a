/* Stand-in for React Native (a host not served at the version the app needs): the React context; calls to JS modules are logged under the tag ReactNativeJS. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
  private final Map<Class<?>, NativeModule> mNativeModules = new LinkedHashMap<>();
  private boolean mDestroyed;

  public ReactContext(Context base) {
    super(base);
  }

  public void addNativeModule(NativeModule module) {
    mNativeModules.put(module.getClass(), module);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    return nativeModuleInterface.cast(mNativeModules.get(nativeModuleInterface));
  }

  public boolean hasActiveReactInstance() {
    return !mDestroyed;
  }

  public void destroy() {
    mDestroyed = true;
    for (NativeModule module : mNativeModules.values()) {
      if (module instanceof ReactContextBaseJavaModule) ((ReactContextBaseJavaModule) module).onCatalystInstanceDestroy();
    }
  }

  /**
   * Calls on the returned proxy are only logged and return null; React Native's context sends them
   * to JavaScript.
   */
  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          Log.i("ReactNativeJS", jsInterface.getSimpleName() + "." + method.getName() + Arrays.toString(args));
          return null;
        }));
  }
}
