// Stand-in for AndroidX Core.
package androidx.core.view

object GravityCompat {
    const val START = android.view.Gravity.START
}
