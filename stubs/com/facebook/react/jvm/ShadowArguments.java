// Robolectric shadow, part of the stand-in for React Native's native runtime: Arguments gives
// maps backed by C++ (WritableNativeMap), which can't load on the JVM, so it gives React
// Native's Java-only map, which holds the same values.
package com.facebook.react.jvm;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
