/* Stand-in for React Native (a host not served at the version the app needs): the activity starts the host and names the JS component it runs. */
package com.facebook.react;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {
  protected String getMainComponentName() {
    return null;
  }

  /**
   * Unlike React Native's activity, shows no root view and runs no JS.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    Log.i(ReactInstanceManager.TAG, "running component " + getMainComponentName());
  }
}
