/*
 * Sets up the React Native host and prepares native libraries and notification channels when the
 * process starts. The host takes its JavaScript bundle path from CodePush, turns developer support
 * off, and adds the app's own module package to the autolinked list. onCreate initializes SoLoader
 * with the merged library mapping before creating notification channels.
 */
package com.melvaria;

import app.notifications.NotificationChannels;

import android.app.Application;

import appmodules.AppModulesPackage;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;

import java.io.IOException;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        protected String getJSBundleFile() {
          // Uses the bundle location CodePush reports instead of the default packaged bundle path.
          return CodePush.getJSBundleFile();
        }

        @Override
        public boolean getUseDeveloperSupport() {
          return false;
        }

        @Override
        protected List getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List packages = new PackageList(this).getPackages();
          // Appended after the autolinked packages, which do not include this app-local package.
          packages.add(new AppModulesPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    try {
        SoLoader.init(this, OpenSourceMergedSoMapping.INSTANCE);
    } catch (IOException e) {
        // An unloadable native library setup stops app startup with an unchecked exception instead
        // of continuing without libraries.
        throw new RuntimeException("No se pudo inicializar SoLoader", e);
    }
    NotificationChannels.createChannels(this);
  }
}
