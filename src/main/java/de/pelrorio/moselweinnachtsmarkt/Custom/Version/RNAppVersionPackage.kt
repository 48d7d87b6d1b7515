/*
 * Gives React Native's host the app-version module: each createNativeModules call returns a list
 * holding one new RNAppVersionModule bound to that context.
 */
package de.pelrorio.moselweinnachtsmarkt.Custom.Version

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class RNAppVersionPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(RNAppVersionModule(reactContext))

}
