// Stand-in for Expo's application lifecycle dispatcher (expo-modules-core, not served as a Java
// package). It tells Expo modules of application events; this app has no Expo module to tell.
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

public final class ApplicationLifecycleDispatcher {

    private ApplicationLifecycleDispatcher() {
    }

    public static void onApplicationCreate(Application application) {
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
    }
}
