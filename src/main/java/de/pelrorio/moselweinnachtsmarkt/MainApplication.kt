/*
 * Sets up the Android application to start React Native when the app launches, registering the
 * autolinked packages plus the app-version package.
 */
package de.pelrorio.moselweinnachtsmarkt

import android.app.Application
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.defaults.DefaultReactHost
import de.pelrorio.moselweinnachtsmarkt.Custom.Version.RNAppVersionPackage

class MainApplication : Application(), ReactApplication {

    /**
     * Built lazily, so the host is only created when React Native first asks for it.
     */
    override val reactHost: ReactHost by lazy {
        DefaultReactHost.getDefaultReactHost(
            applicationContext = applicationContext,
            packageList = PackageList(this).packages.apply {
                // Appended to the autolinked package list so the version module is registered as
                // well.
                add(RNAppVersionPackage())
            },
        )
    }

    override fun onCreate() {
        super.onCreate()
        loadReactNative(this)
    }

}
