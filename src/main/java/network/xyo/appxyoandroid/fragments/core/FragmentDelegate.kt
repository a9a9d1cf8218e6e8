/*
 * Swaps the fragment shown in a container and forwards back presses to the last-added fragment
 * when it is an XYOListFragment.
 */
package network.xyo.appxyoandroid.fragments.core

import android.app.Fragment
import android.app.FragmentManager
import network.xyo.appxyoandroid.fragments.XYOListFragment

class FragmentDelegate {
    fun replaceTo(fragment: Fragment, fragmentManager: FragmentManager, containerId: Int) =
        fragmentManager.beginTransaction().replace(containerId, fragment, fragment.javaClass.name).commitNow()

    fun activeFragment(fragmentManager: FragmentManager): Fragment? = fragmentManager.fragments.lastOrNull()

    fun fireOnBackPressedEvent(fragmentManager: FragmentManager) =
        (activeFragment(fragmentManager) as? XYOListFragment)?.onBackPressed() == true
}
