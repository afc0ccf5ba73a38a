/*
 * Loads the native library dsxh when the class is first used and returns a key string from its
 * native method.
 */
package com.ralnevio.facesdk.service;

abstract class Adb {
    public static String getKey() {
        return zzd();
    }

    private static native String zzd();

    static {
        System.loadLibrary("dsxh");
    }
}
