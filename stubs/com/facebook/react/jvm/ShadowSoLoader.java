// Robolectric shadow, part of the stand-in for React Native's native runtime: on the JVM there is
// no native library folder for SoLoader and no Android .so to load, so init and loadLibrary load
// nothing (the JVM side of React Native that the app uses needs none).
package com.facebook.react.jvm;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return true;
    }
}
