// Robolectric shadow, part of the stand-in for React Native's native runtime: the bundle and its
// JavaScript engine can't load on the JVM, so each instance manager answers, as it would once the
// bundle had loaded, one current React context whose JavaScript side records what native code
// sends it (RecordingJavaScript).
package com.facebook.react.jvm;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReactInstanceManager.class)
public class ShadowReactInstanceManager {

    private ReactApplicationContext reactContext;

    @Implementation
    protected ReactContext getCurrentReactContext() {
        // Unlike React Native's manager, which gives null until its context has been built, this
        // builds one on the first call and keeps it.
        if (reactContext == null) {
            reactContext = RecordingJavaScript.newReactContext(RuntimeEnvironment.getApplication());
        }
        return reactContext;
    }
}
