/* Stand-in for SoLoader (React Native's native library loader): this host has no native libraries
   to register, so init only records that it ran. */
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class SoLoader {
  public static void init(Context context, ExternalSoMapping externalSoMapping) throws IOException {
    Log.i("SoLoader", "init " + context.getPackageName() + " with " + externalSoMapping.getClass().getSimpleName());
  }
}
