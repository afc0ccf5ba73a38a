/* Stand-in for CodePush (over-the-air JS bundles): no update is ever downloaded here, so the bundle
   is the one shipped in the app's assets. */
package com.microsoft.codepush.react;

public class CodePush {
  /**
   * Needs no CodePush instance here; the real call throws when none exists.
   */
  public static String getJSBundleFile() {
    return "assets://index.android.bundle";
  }
}
