/*
 * Starts the Android app process and hosts React Native with Expo modules. The React Native host
 * uses the autolinked packages plus two app packages, loads the "index" JavaScript module with
 * Hermes, and turns off developer support and the new architecture. It is wrapped for Expo, and
 * getReactNativeHost hands out that wrapper. onCreate registers CleverTap's lifecycle callbacks
 * and initializes SoLoader. It then turns on CleverTap network reporting, builds one media cache
 * shared through a static field, and notifies the Flipper hook and the Expo dispatcher.
 * onConfigurationChanged passes configuration changes on to Expo.
 */
package la.elenas.embajadoras.application;

import android.app.Application;
import android.content.res.Configuration;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import expo.modules.ApplicationLifecycleDispatcher;
import expo.modules.ReactNativeHostWrapper;

import java.util.List;

import la.elenas.embajadoras.application.assets.AssetsPackage;
import la.elenas.embajadoras.application.stories.StoriesPackage;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Public and static so other classes can reach the cache without a context; it stays null
     * until onCreate assigns it.
     */
    public static SimpleCache simpleCache;

    /**
     * The default host is passed through ReactNativeHostWrapper, and only the wrapper is stored
     * and returned by getReactNativeHost.
     */
    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHostWrapper(
                    this,
                    new DefaultReactNativeHost(this) {
                        @Override
                        protected List<ReactPackage> getPackages() {
                            @SuppressWarnings("UnnecessaryLocalVariable")
                            List<ReactPackage> packages = new PackageList(this).getPackages();
                            // The two app packages are appended after the autolinked ones from
                            // PackageList.
                            packages.add(new StoriesPackage());
                            packages.add(new AssetsPackage());
                            return packages;
                        }

                        @Override
                        protected String getJSMainModuleName() {
                            // Names the JavaScript entry module that the host loads.
                            return "index";
                        }

                        @Override
                        public boolean getUseDeveloperSupport() {
                            return false;
                        }

                        @Override
                        protected boolean isNewArchEnabled() {
                            return false;
                        }

                        @Override
                        protected Boolean isHermesEnabled() {
                            return true;
                        }
                    });

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        // required for the clevertap sdk
        ActivityLifecycleCallback.register(this);

        super.onCreate();
        // SoLoader must be ready before React Native loads its native libraries; false means no
        // native exopackage loading.
        SoLoader.init(this, /* native exopackage */ false);

        // Initialize the default CleverTap SDK instance
        CleverTapAPI defaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());

        // getDefaultInstance can return null, so network reporting is only enabled when an
        // instance exists.
        if (defaultInstance != null) {
            defaultInstance.enableDeviceNetworkInfoReporting(true);
        }

        // 90 * 1024 * 1024 = 94,371,840 bytes (90 MiB); past that size, least recently used cache
        // entries are evicted.
        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(90 * 1024 * 1024);
        StandaloneDatabaseProvider provider = new StandaloneDatabaseProvider(this);
        // ExoPlayer's SimpleCache refuses a second instance on the same folder, so the cache is
        // built at most once per process. If it already exists, this evictor and provider go
        // unused.
        if (simpleCache == null) {
            simpleCache = new SimpleCache(getCacheDir(), evictor, provider);
        }
        ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
        // Runs last, after native loading and the cache are ready, so Expo modules see a set-up
        // application.
        ApplicationLifecycleDispatcher.onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The framework handles the change first, then Expo lifecycle listeners receive the new
        // configuration.
        ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig);
    }

}
