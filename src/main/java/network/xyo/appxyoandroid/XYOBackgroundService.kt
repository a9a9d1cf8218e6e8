/*
 * Bound service that holds an XyoNodeBase node; binding returns a LocalBinder whose service
 * property hands callers this instance and its bridge.
 */
package network.xyo.appxyoandroid

import android.app.Service
import android.content.Intent
import android.os.Binder
import network.xyo.sdkcorekotlin.node.XyoNodeBase

class XYOBackgroundService : Service() {
    val bridge = XyoNodeBase()

    inner class LocalBinder : Binder() {
        val service get() = this@XYOBackgroundService
    }

    override fun onBind(intent: Intent?) = LocalBinder()
}
