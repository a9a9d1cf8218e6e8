// Stand-in for AndroidX AppCompat.
package androidx.appcompat.widget

/**
 * This is an alias of the platform Toolbar, unlike AndroidX's separate class.
 */
typealias Toolbar = android.widget.Toolbar
