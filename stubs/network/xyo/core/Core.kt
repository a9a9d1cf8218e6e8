// Stand-in for the maker's core library.
package network.xyo.core

object XYBase {
    fun logInfo(tag: String, message: String) = android.util.Log.i(tag, message)
}

class XYPermissions(private val activity: android.app.Activity) {
    fun requestPermission(permission: String, rationale: String, requestCode: Int) = activity.requestPermissions(arrayOf(permission), requestCode)
}
