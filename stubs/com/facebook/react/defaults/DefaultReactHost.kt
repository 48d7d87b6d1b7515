// Stand-in for React Native's DefaultReactHost (its Android library is native code that cannot load on this JVM).
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object DefaultReactHost {
    @JvmStatic
    fun getDefaultReactHost(applicationContext: Context, packageList: List<ReactPackage>): ReactHost =
        ReactHost(applicationContext, packageList)
}
