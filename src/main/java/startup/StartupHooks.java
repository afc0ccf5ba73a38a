/*
 * Logs the created activity's short component name under the StartupHooks tag; MainActivityTest
 * checks that such a log line appears.
 */
package startup;

import android.app.Activity;
import android.util.Log;

/**
 * Work the main activity runs when it is created, before React Native starts.
 */
public abstract class StartupHooks {

  public static void onActivityCreate(Activity activity) {
    Log.i("StartupHooks", "activity created: " + activity.getComponentName().flattenToShortString());
  }
}
