package de.pelrorio.moselweinnachtsmarkt

import com.facebook.react.ReactActivity

class MainActivity : ReactActivity() {

    /**
     * The name of the component registered from JavaScript.
     */
    override fun getMainComponentName(): String = "moselweinnachtsmarkt"

}
