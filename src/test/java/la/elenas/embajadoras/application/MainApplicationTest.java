/*
 * Checks that MainApplication, which Robolectric starts from the manifest, finishes onCreate and
 * registers the app's native modules. Its modules helper is also how the other tests and the
 * example get modules, so the registry they use matches the host's package list.
 */
package la.elenas.embajadoras.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /**
     * The modules that JavaScript gets: the host's packages registered as React Native does, with
     * its current React context. React Native's own package (a TurboReactPackage, whose eager
     * modules need Fresco and OkHttp) is left out.
     */
    @SuppressWarnings("unchecked")
    public static NativeModuleRegistry modules() throws Exception {
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        ReactInstanceManager manager = host.getReactInstanceManager();
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(
                (ReactApplicationContext) manager.getCurrentReactContext(), manager);
        // getPackages is not public on ReactNativeHost, so it is called by reflection.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
            // processPackage registers each package's modules under their names; a skipped package
            // adds nothing to the registry.
            if (!(reactPackage instanceof TurboReactPackage)) builder.processPackage(reactPackage);
        }
        return builder.build();
    }

    @Test
    public void startRunsOnCreateToItsEnd() {
        assertEquals(MainApplication.class, RuntimeEnvironment.getApplication().getClass());
        // simpleCache being set shows that onCreate ran at least that far.
        assertNotNull(MainApplication.simpleCache);
        assertNotNull(((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager());
    }

    @Test
    public void hostPackagesGiveJavaScriptTheAppModules() throws Exception {
        NativeModuleRegistry registry = modules();
        // Each name must map to a module that reports that same name.
        for (String name : new String[] {"DorvaTro", "AssetsModule", "StoriesModule"}) {
            assertEquals(name, registry.getModule(name).getName());
        }
    }
}
