// Stand-in for AndroidX AppCompat.
package androidx.appcompat.app

import android.app.Activity
import android.widget.Toolbar
import androidx.core.view.GravityCompat.START
import androidx.drawerlayout.widget.DrawerLayout

open class AppCompatActivity : Activity() {
    /**
     * Here these return the platform action bar and fragment manager, unlike AndroidX, which
     * returns its own support types.
     */
    val supportActionBar get() = actionBar
    val supportFragmentManager get() = fragmentManager
    fun setSupportActionBar(toolbar: Toolbar) = setActionBar(toolbar)
}

class ActionBarDrawerToggle(activity: Activity, drawer: DrawerLayout, private val toolbar: Toolbar, openRes: Int, closeRes: Int) :
    DrawerLayout.DrawerListener {
    init {
        toolbar.setNavigationOnClickListener { if (drawer.isDrawerOpen(START)) drawer.closeDrawer(START) else drawer.openDrawer(START) }
    }

    fun syncState() = toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size)
}
