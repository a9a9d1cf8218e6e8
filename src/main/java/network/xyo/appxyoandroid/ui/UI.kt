/*
 * Posts a block to run later on the main thread.
 */
package network.xyo.appxyoandroid.ui

import android.os.Handler
import android.os.Looper

fun ui(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)
