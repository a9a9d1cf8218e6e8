// Stand-in for AndroidX DrawerLayout: the second child is the drawer.
package androidx.drawerlayout.widget

class DrawerLayout(context: android.content.Context, attrs: android.util.AttributeSet) : android.widget.FrameLayout(context, attrs) {
    interface DrawerListener

    /**
     * The listener is dropped in this stub, unlike AndroidX, which calls it on drawer changes.
     */
    fun addDrawerListener(listener: DrawerListener) {}
    fun isDrawerOpen(gravity: Int) = getChildAt(1).visibility == VISIBLE
    fun openDrawer(gravity: Int) = getChildAt(1).setVisibility(VISIBLE)
    fun closeDrawer(gravity: Int) = getChildAt(1).setVisibility(GONE)
}
