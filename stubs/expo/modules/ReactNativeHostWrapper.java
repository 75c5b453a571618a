// Stand-in for Expo's host wrapper (expo-modules-core). Its npm package ships only Gradle/NDK
// sources that need all of expo-modules-core, and this app uses no Expo module: the stand-in hands
// every host call to the React Native host it wraps.
package expo.modules;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.lang.reflect.Method;
import java.util.List;

public class ReactNativeHostWrapper extends ReactNativeHost {

    private final ReactNativeHost host;

    public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
        super(application);
        this.host = host;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return host.getReactInstanceManager();
    }

    @Override
    public boolean hasInstance() {
        return host.hasInstance();
    }

    @Override
    public void clear() {
        host.clear();
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return host.getUseDeveloperSupport();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return call("getPackages");
    }

    /**
     * The wrapped host's protected methods can't be called from this package, so reflection does.
     */
    @SuppressWarnings("unchecked")
    private <T> T call(String name) {
        try {
            Method method = ReactNativeHost.class.getDeclaredMethod(name);
            method.setAccessible(true);
            return (T) method.invoke(host);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
