// What React Native's autolinking generates for this app at build time (the Gradle plugin is not
// part of a Maven build): React Native's own package plus the autolinked library packages.
package com.facebook.react;

import com.dorvatro.DorvaTroPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Neither the constructor nor getPackages keeps any state, so any number of instances give equal
 * lists.
 */
public class PackageList {

    /**
     * The host is the one that will hold the packages; no autolinked package here needs it.
     */
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /**
     * A new, mutable list on every call, so the app can add its own packages to it.
     */
    public ArrayList<ReactPackage> getPackages() {
        // MainReactPackage comes first, then DorvaTroPackage, and callers append their own
        // packages after these.
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new DorvaTroPackage()));
    }
}
