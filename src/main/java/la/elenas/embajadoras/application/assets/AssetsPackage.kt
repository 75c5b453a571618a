/*
 * Exposes AssetsModule to React Native as its only native module, built anew for each React
 * context, and contributes no view managers; a host lists this package so that JavaScript can
 * reach the module.
 */
package la.elenas.embajadoras.application.assets

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class AssetsPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(AssetsModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
