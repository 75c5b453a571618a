/*
 * Called from app startup with the context and React instance manager; the body takes no action.
 */
package la.elenas.embajadoras.application;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * No-op Flipper initializer.
 */
public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    // does nothing
  }
}
