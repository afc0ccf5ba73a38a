/*
 * Registers the app's own native modules with React Native: the bridge asks this package for
 * modules and views, and it answers with one AlertSoundModule and no views.
 */
package appmodules;

import com.bralelor.alertsound.AlertSoundModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules, added to the autolinked packages by MainApplication.
 */
public class AppModulesPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new module is built for each context the bridge passes in.
    return Collections.singletonList(new AlertSoundModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // No custom views are offered.
    return Collections.emptyList();
  }
}
