/*
 * Exposes the installed app's version to JS under the module name RNAppVersion, as two constants
 * read from the package manager's entry for the app's own package.
 */
package de.pelrorio.moselweinnachtsmarkt.Custom.Version

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * Gives JS the installed app's version, as the package manager reports it.
 */
class RNAppVersionModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "RNAppVersion"

    override fun getConstants(): Map<String, Any?> {
        // Flags 0 asks for no extra details. longVersionCode is a Long, so the constant compares
        // equal to 1L and not to Integer 1.
        val packageInfo = reactContext.packageManager.getPackageInfo(reactContext.packageName, 0)
        return mapOf(
            "versionName" to packageInfo.versionName,
            "versionCode" to packageInfo.longVersionCode,
        )
    }

}
