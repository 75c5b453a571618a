/*
 * Checks DorvaTroModule.getAdvertisingId as JavaScript reaches it, with the advertising ID and the
 * limit flag read from Robolectric's Settings.Secure. The helper resolves the promise into a local
 * slot, so each assertion sees what the module resolved during the call.
 */
package com.dorvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.PromiseImpl;

import la.elenas.embajadoras.application.MainApplicationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DorvaTroModuleTest {

    private static final String ID = "38400000-8cf0-11bd-b23e-10b96e40000d";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Calls getAdvertisingId as JavaScript would; with an activity, the host has resumed it first.
     */
    private Object advertisingId(boolean withActivity) throws Exception {
        if (withActivity) {
            ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                    .getReactInstanceManager().getCurrentReactContext()
                    .onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        }
        // A one-element array lets the lambda store the result. If the module has not resolved by
        // the time the call returns, the sentinel is returned and the null and equality checks
        // fail.
        Object[] value = {"not resolved"};
        ((DorvaTroModule) MainApplicationTest.modules().getModule("DorvaTro")).getAdvertisingId(
                new PromiseImpl(args -> value[0] = args[0], args -> fail("rejected")));
        return value[0];
    }

    @Test
    public void resolvesTheDeviceIdOrNullWhenMissingOrLimited() throws Exception {
        // No advertising_id has been stored yet at this point.
        assertNull(advertisingId(true));

        Settings.Secure.putString(resolver, "advertising_id", ID);
        assertEquals(ID, advertisingId(true));

        // The limit is set after the ID, so the ID is present and only the flag makes the result
        // null.
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);
        assertNull(advertisingId(true));
    }

    @Test
    public void resolvesNullWithoutCurrentActivity() throws Exception {
        Settings.Secure.putString(resolver, "advertising_id", ID);
        assertNull(advertisingId(false));
    }
}
