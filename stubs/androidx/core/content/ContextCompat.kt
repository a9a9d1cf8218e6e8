// Stand-in for AndroidX Core.
package androidx.core.content

object ContextCompat {
    fun checkSelfPermission(context: android.content.Context, permission: String) = context.checkSelfPermission(permission)
}
