// Stand-in for React Native's ReactApplication (its Android library is native code that cannot load on this JVM).
package com.facebook.react

/** The application that owns the React host. */
interface ReactApplication {
    val reactHost: ReactHost
}
