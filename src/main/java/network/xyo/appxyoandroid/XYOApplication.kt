/*
 * Holds one FragmentDelegate for the whole lifetime of the app process.
 */
package network.xyo.appxyoandroid

import android.app.Application
import network.xyo.appxyoandroid.fragments.core.FragmentDelegate

class XYOApplication : Application() {
    val fragmentDelegate = FragmentDelegate()
}
