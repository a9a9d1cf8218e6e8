/*
 * Hosts the app's main screen, a navigation drawer that swaps fragments into contentRoot through
 * the application's FragmentDelegate. onStart binds XYOBackgroundService. When the binding
 * connects, the activity keeps the service, attaches a logging listener to its bridge node, and
 * shows the dashboard if no screen was restored. The binding is released in onDestroy. Back
 * presses are handled in a fixed order: an open drawer first, then the active fragment, then a
 * return to the dashboard or finishing the activity.
 */
package network.xyo.appxyoandroid

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import com.google.android.material.navigation.NavigationView
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.xyo.appxyoandroid.fragments.AboutFragment
import network.xyo.appxyoandroid.fragments.DashboardFragment
import network.xyo.appxyoandroid.fragments.NearbyListFragment
import network.xyo.appxyoandroid.fragments.OriginBlockDetailFragment
import network.xyo.appxyoandroid.fragments.OriginBlockListFragment
import network.xyo.appxyoandroid.fragments.OriginChainListFragment
import network.xyo.appxyoandroid.fragments.SettingsFragment
import network.xyo.appxyoandroid.fragments.UpdateListFragment
import network.xyo.appxyoandroid.fragments.core.FragmentDelegate
import network.xyo.appxyoandroid.ui.ui
import network.xyo.core.XYBase
import network.xyo.core.XYPermissions
import network.xyo.sdkcorekotlin.boundWitness.XyoBoundWitness
import network.xyo.sdkcorekotlin.hashing.basic.XyoSha256
import network.xyo.sdkcorekotlin.node.XyoNodeBase
import network.xyo.sdkcorekotlin.node.XyoNodeListener

open class XYOMainActivity :
    XYOBaseActivity(),
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Fetched from the application object on every access. The cast throws ClassCastException if
     * the application is not an XYOApplication.
     */
    protected val fragmentDelegate: FragmentDelegate
        get() = (applicationContext as XYOApplication).fragmentDelegate

    /**
     * Stays null until onServiceConnected runs, so callers must allow for null right after
     * onStart.
     */
    var bridgeService: XYOBackgroundService? = null
    private var bridgeServerBound = false
    private val permissions = XYPermissions(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)

        val toggle = ActionBarDrawerToggle(
            this, drawer_layout_main, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
            drawer_layout_main.addDrawerListener(toggle)
            toggle.syncState()

        val navigationView = findViewById(R.id.nav_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)

        // Both location permissions share one rationale string but use distinct request codes, 309
        // and 310, so their results can be told apart.
        permissions.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getString(R.string.permission_needs_location), 309)
        permissions.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.permission_needs_location), 310)
        // The result of setBluetooth is ignored here, so a device without an adapter continues
        // silently.
        setBluetooth(true)

    }

    private val mConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast only succeeds when the service returns its LocalBinder, which requires the
            // service to run in this process.
            val binder = service as XYOBackgroundService.LocalBinder
            val boundService = binder.service
            bridgeService = boundService
            bridgeServerBound = true
            // A listener is added on every connection, so the bridge node gets a new one after
            // each rebind.
            addStandardNodeLogger(boundService.bridge)

            // A screen restored with the activity stays.
            if (fragmentDelegate.activeFragment(supportFragmentManager) == null) showDashboard()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            bridgeServerBound = false
        }
    }
    override fun onStart() {
        super.onStart()
        val intent = Intent(this, XYOBackgroundService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not running. The connection callback
        // arrives later and asynchronously, not inside this call.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
    }

    fun checkBle(): Boolean {
        // Only BLUETOOTH_ADMIN is checked; location grants are not considered.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns false without an adapter and true when it is already in the requested state; otherwise
     * it returns what enable or disable report, which only says whether the state change was started.
     */
    protected fun setBluetooth(enable: Boolean): Boolean {
        // getDefaultAdapter returns null on hardware without Bluetooth, which yields false before
        // any state is read.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        val isEnabled = bluetoothAdapter.isEnabled
        if (enable && !isEnabled) {
            return bluetoothAdapter.enable()
        } else if (!enable && isEnabled) {
            return bluetoothAdapter.disable()
        }
        // No need to change bluetooth state
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the bind made in onStart.
        unbindService(mConnection)
    }

    protected fun addStandardNodeLogger(node: XyoNodeBase) {
        // The key embeds the activity and node strings, so each activity and node pair registers
        // under its own name.
        node.addListener("addMainLogListener $this $node", object : XyoNodeListener() {
            override fun onBoundWitnessDiscovered(boundWitness: XyoBoundWitness) {
                // The hash is awaited inside a coroutine so the node callback returns without
                // waiting. GlobalScope is not tied to this activity's lifecycle.
                GlobalScope.launch {
                    val hash = boundWitness
                        .getHash(XyoSha256)
                        .await()

                    Log.v("XYO_NODE", "New Bound Witness Discovered: ${toHexString(hash.typed)}")
                }
            }

            override fun onBoundWitnessEndFailure(error: Exception?) {
                ui {
                    // The error argument is not shown; every failure produces the same short
                    // toast.
                    Toast.makeText(baseContext, "Bound Witness Failure.", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun onBackPressed() {
        // Closing an open drawer consumes the press, so fragments only see back presses while the
        // drawer is shut.
        if (drawer_layout_main.isDrawerOpen(GravityCompat.START)) {
            drawer_layout_main.closeDrawer(GravityCompat.START)
            return
        }

        // A true result means the active fragment consumed the press and nothing else happens.
        if (fragmentDelegate.fireOnBackPressedEvent(supportFragmentManager)) {
            XYBase.logInfo("MYOMainActivity", "onBackPressed fireOnBackPressedEvent EVENT")
            // back handled in fragment
        }
        else {

            XYBase.logInfo("MYOMainActivity", "tag: ${fragmentDelegate.activeFragment(supportFragmentManager)?.tag}")

            val currentFragment = fragmentDelegate.activeFragment(supportFragmentManager)
            // Tags are compared with fragment class names. For example, back on the Dashboard
            // finishes the activity, while back on Settings replaces it with a new Dashboard
            // instead of popping a back stack.
            if (currentFragment?.tag == DashboardFragment::class.java.name) {
                finish()
            } else {
                showDashboard()
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            // Ids not listed here still close the drawer and report the item as handled.
            R.id.action_dashboard -> showDashboard()
            R.id.action_updates -> showUpdate()
            R.id.action_origin_chain -> showOriginChain()
            R.id.action_settings -> showSettings()
            R.id.action_about -> showAbout()
        }

        drawer_layout_main.closeDrawer(GravityCompat.START)
        return true
    }

    fun setActionBarText(title: String) {
        supportActionBar?.title = title
    }

    fun showUpdate() {
        // Each show method builds a fresh fragment instance and hands it to replaceTo for the
        // contentRoot container.
        fragmentDelegate.replaceTo(UpdateListFragment(), supportFragmentManager, R.id.contentRoot)
    }

    fun showNearby() {
        fragmentDelegate.replaceTo(NearbyListFragment(), supportFragmentManager, R.id.contentRoot)
    }

    fun showOriginChain() {
        fragmentDelegate.replaceTo(OriginChainListFragment(), supportFragmentManager, R.id.contentRoot)
    }

    fun showOriginBlock(key:ByteArray) {
        // The key byte array is passed unchanged to the fragment factory.
        fragmentDelegate.replaceTo(OriginBlockListFragment.newInstance(key), supportFragmentManager, R.id.contentRoot)
    }

    fun showOriginBlockDetails(key:ByteArray) {
        fragmentDelegate.replaceTo(OriginBlockDetailFragment.newInstance(key), supportFragmentManager, R.id.contentRoot)
    }

    /**
     * Declared open so a subclass can swap in a different settings screen.
     */
    open fun showSettings() {
        fragmentDelegate.replaceTo(SettingsFragment(), supportFragmentManager, R.id.contentRoot)
    }

    fun showDashboard() {
        fragmentDelegate.replaceTo(DashboardFragment(), supportFragmentManager, R.id.contentRoot)
    }

    fun showAbout() {
        fragmentDelegate.replaceTo(AboutFragment(), supportFragmentManager, R.id.contentRoot)
    }

    fun showProgressBar() {
        ui { progress_spinner.visibility = View.VISIBLE }
    }

    fun hideProgressBar() {
        ui { progress_spinner.visibility = View.GONE }
    }

    override fun onBluetoothEnabled() {
        // ll_disabled is visible exactly while Bluetooth is off, and the scanner runs only while
        // it is on.
        ll_disabled.visibility = View.GONE
        scanner.start()
    }

    override fun onBluetoothDisabled() {
        ll_disabled.visibility = View.VISIBLE
        scanner.stop()
    }
}
