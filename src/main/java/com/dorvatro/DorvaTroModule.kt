/*
 * Exposes to JavaScript, under the module name DorvaTro, one promise-based call that reads the
 * device advertising ID through Google Play services. It resolves with null instead of rejecting
 * when there is no activity, no React context, limited ad tracking or a Play services or I/O
 * failure.
 */
package com.dorvatro

import android.util.Log
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

@ReactModule(name = "DorvaTro")
class DorvaTroModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    @Throws(GooglePlayServicesRepairableException::class)
    fun getAdvertisingId(promise: Promise) {
      // Without a current activity there is no application to reach, so the promise settles with
      // null.
      if (currentActivity?.application == null) return promise.resolve(null)

      // The application is cast to ReactApplication to reach the current React context, and a null
      // anywhere in that chain also resolves null.
      val context = (currentActivity?.application as ReactApplication).reactNativeHost?.reactInstanceManager?.currentReactContext ?: return promise.resolve(null)
      try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        if (adInfo.isLimitAdTrackingEnabled)
          return promise.resolve(null)

        return promise.resolve(adInfo.id.toString())
      } catch (e: GooglePlayServicesNotAvailableException){
        Log.d(name, e.toString())
        promise.resolve(null)
      } catch (e: IOException){
        Log.d(name, e.toString())
        promise.resolve(null)
      }
    }

  override fun getName(): String {
    return "DorvaTro"
  }
}
