/*
 * Robolectric tests that drive the main activity end to end. Setup queues a fake BLE scan result
 * and makes binding return the binder of a real XYOBackgroundService. It then creates the activity
 * and feeds the node one witness and one failure. The tests tap rows and read the first fragment's
 * rows as strings, after settle has waited for the screen to finish loading.
 */
package network.xyo.appxyoandroid

import android.bluetooth.BluetoothAdapter
import android.content.*
import kotlinx.android.synthetic.main.activity_main.*
import network.xyo.appxyoandroid.fragments.*
import org.junit.*
import org.junit.Assert.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@org.junit.runner.RunWith(RobolectricTestRunner::class)
class XYOMainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = XYOBackgroundService()
    private val controller = Robolectric.buildActivity(XYOMainActivity::class.java)
    private val activity get() = controller.get()
    // Settles first so the current screen's rows are filled in before they are read.
    private val screen get() = settle().let { activity.fragmentManager.fragments[0] as XYOListFragment }
    private val rows get() = screen.listAdapter.run { List(count) { getItem(it).toString() } }

    init {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Queues one device at RSSI -50, which the Nearby screen is expected to show as
        // "00:00:00:00:00:01 -50 dBm".
        shadowOf(adapter.bluetoothLeScanner).addScanResult(android.bluetooth.le.ScanResult(adapter.getRemoteDevice("00:00:00:00:00:01"), null, -50, 0))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service.javaClass), service.onBind(null))
        controller.setup()
        service.bridge.onBoundWitnessEnd(network.xyo.sdkcorekotlin.boundWitness.XyoBoundWitness("abc".toByteArray(), listOf(byteArrayOf(1))), null)
        // A null witness reaches the listeners as a failure; the first test expects the toast this
        // produces.
        service.bridge.onBoundWitnessEnd(null, null)
    }

    // Runs up to 300 rounds of idling the main looper with 9 ms sleeps, about 2.7 s in all. It
    // returns early once the spinner is hidden and an XYO_NODE log exists.
    private fun settle() = repeat(300) {
        ShadowLooper.idleMainLooper()
        if (!activity.progress_spinner.isShown && ShadowLog.getLogsForTag("XYO_NODE").any()) return
        Thread.sleep(9)
    }

    private fun tap(row: Int) = screen.listView.performItemClick(null, row, 0)

    @Test
    fun startLogsScansAndSwitchesBluetooth() = with(activity) {
        assertEquals("Dashboard", screen.let { toolbar.title })
        assertEquals(310, shadowOf(this).lastRequestedPermission.requestCode)
        assertTrue(ShadowLog.getLogsForTag("XYO_NODE")[0].msg.endsWith("f20015ad"))
        assertEquals("Bound Witness Failure.", ShadowToast.getTextOfLatestToast())
        tap(1)
        assertEquals(listOf("00:00:00:00:00:01 -50 dBm"), rows)
        showSettings()
        tap(0)
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_ADMIN)
        // The Bluetooth row is tapped once before BLUETOOTH_ADMIN is granted and once after.
        tap(0)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        assertTrue(rows == listOf("Bluetooth off") && ll_disabled.isShown)
        // With Bluetooth unsupported, getDefaultAdapter gives null, so the recreated Settings
        // screen builds no rows.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        controller.recreate()
        assertTrue(rows.isEmpty())
        controller.destroy()
        assertEquals(2, shadowOf(app).unboundServiceConnections.size)
    }

    @Test
    fun drawerAndBackPress() = with(activity) {
        drawer_layout_main.openDrawer(0)
        nav_view.performItemClick(null, 4, 0)
        assertTrue(rows == listOf("Version 1.0") && !nav_view.isShown)
        nav_view.performItemClick(null, 1, 0)
        tap(0)
        // Row 1 of the detail screen holds the witness bytes, which are "abc" in hex.
        assertEquals("616263", rows[1])
        showOriginChain()
        tap(0)
        drawer_layout_main.openDrawer(0)
        // With the drawer open, back is expected to close it and leave the origin block list in
        // place.
        onBackPressed()
        assertFalse(nav_view.isShown || screen !is OriginBlockListFragment)
        repeat(3) { onBackPressed() }
        assertTrue(isFinishing)
    }
}
