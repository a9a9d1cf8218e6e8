/*
 * Base activity that follows Bluetooth on/off changes and keeps BLE scan results. While the
 * activity is resumed, a receiver for adapter state changes calls the subclass's
 * onBluetoothEnabled or onBluetoothDisabled. XYOScanner gathers scan results keyed by device
 * address.
 */
package network.xyo.appxyoandroid

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.*
import androidx.appcompat.app.AppCompatActivity

abstract class XYOBaseActivity : AppCompatActivity() {
    val scanner = XYOScanner()

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) =
            if (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true) onBluetoothEnabled() else onBluetoothDisabled()
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        // The receiver is called with a null intent so the current state is reported at once,
        // since it reads the adapter and never the intent.
        bluetoothReceiver.onReceive(this, null)
    }

    override fun onPause() {
        unregisterReceiver(bluetoothReceiver)
        super.onPause()
    }

    abstract fun onBluetoothEnabled()
    abstract fun onBluetoothDisabled()

    /**
     * Each byte becomes two lowercase hex digits, so byteArrayOf(1, -85) gives "01ab".
     */
    fun toHexString(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
}

class XYOScanner : ScanCallback() {
    val devices = HashMap<String, ScanResult>()

    fun start() = BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner?.startScan(this)
    fun stop() = BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.stopScan(this)

    /**
     * A newer result for the same address replaces the older one, so the map keeps only the latest
     * result per device.
     */
    override fun onScanResult(callbackType: Int, result: ScanResult) = devices.set(result.device.address, result)
}
