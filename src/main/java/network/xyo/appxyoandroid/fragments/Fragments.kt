/*
 * Each app screen is a list fragment built from a title and a suspend function that makes its
 * rows, with the main activity as receiver. On view creation the activity shows the title and a
 * progress bar, and the rows are computed on a background coroutine. The adapter is then posted to
 * the main thread, and tapping a row runs its onTap. Rows come from bound witnesses held by the
 * background service and are shown as hex.
 */
package network.xyo.appxyoandroid.fragments

import android.app.ListFragment
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.View
import android.widget.*
import kotlinx.coroutines.*
import network.xyo.appxyoandroid.*
import network.xyo.appxyoandroid.ui.ui
import network.xyo.sdkcorekotlin.boundWitness.XyoBoundWitness
import network.xyo.sdkcorekotlin.hashing.basic.XyoSha256

open class XYOListFragment(private val title: String, private val rows: suspend XYOMainActivity.() -> List<Row>) :
    ListFragment() {
    /**
     * ArrayAdapter displays toString, so text is the label the user sees.
     */
    class Row(val text: String, val onTap: () -> Unit = {}) { override fun toString() = text }

    /**
     * Returns whether the fragment consumed the back press;
     * FragmentDelegate.fireOnBackPressedEvent passes this value on.
     */
    open fun onBackPressed() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val main = activity as XYOMainActivity
        main.setActionBarText(title)
        main.showProgressBar()
        GlobalScope.launch {
            val rows = rows(main)
            ui { listAdapter = ArrayAdapter(main, android.R.layout.simple_list_item_1, rows) }
            main.hideProgressBar()
        }
    }

    override fun onListItemClick(l: ListView, v: View?, position: Int, id: Long) = (listAdapter.getItem(position) as Row).onTap()
}

/**
 * This is an empty list while the service is not bound, so screens show no rows rather than
 * failing.
 */
private val XYOMainActivity.boundWitnesses get() = bridgeService?.bridge?.boundWitnesses.orEmpty()

/**
 * The list is reversed, so the newest witness comes first. Each witness's SHA-256 hash becomes a
 * hex row that opens its detail screen.
 */
private suspend fun XYOMainActivity.hashRows(boundWitnesses: List<XyoBoundWitness>) = boundWitnesses.reversed().map {
    val hash = it.getHash(XyoSha256).await().typed
    XYOListFragment.Row(toHexString(hash)) { showOriginBlockDetails(hash) }
}

class DashboardFragment : XYOListFragment("Dashboard", {
    listOf(Row("Origin chain", ::showOriginChain), Row("Nearby", ::showNearby))
})

class UpdateListFragment : XYOListFragment("Updates", { hashRows(boundWitnesses) })

class NearbyListFragment : XYOListFragment("Nearby", { scanner.devices.values.map { Row("${it.device.address} ${it.rssi} dBm") } })

class OriginChainListFragment : XYOListFragment("Origin Chain", {
    // A key that appears in several witnesses gives only one row, because duplicates are compared
    // by their hex form.
    boundWitnesses.flatMap { it.publicKeys }.distinctBy(::toHexString).map { Row(toHexString(it)) { showOriginBlock(it) } }
})

class OriginBlockListFragment(key: ByteArray = byteArrayOf()) : XYOListFragment("Origin Blocks", {
    hashRows(boundWitnesses.filter { it.publicKeys.any(key::contentEquals) })
}) {
    // This screen always consumes back and returns to the origin chain list.
    override fun onBackPressed() = true.also { (activity as XYOMainActivity).showOriginChain() }

    companion object {
        fun newInstance(key: ByteArray) = OriginBlockListFragment(key)
    }
}

class OriginBlockDetailFragment(hash: ByteArray = byteArrayOf()) : XYOListFragment("Origin Block", {
    /**
     * The rows are the hash, then the witness bytes, then each public key, all in hex; a hash that
     * matches no witness gives no rows.
     */
    boundWitnesses.firstOrNull { it.getHash(XyoSha256).await().typed.contentEquals(hash) }
        ?.let { witness -> (listOf(hash, witness.bytes) + witness.publicKeys).map { Row(toHexString(it)) } }.orEmpty()
}) {
    companion object {
        fun newInstance(hash: ByteArray) = OriginBlockDetailFragment(hash)
    }
}

class SettingsFragment : XYOListFragment("Settings", {
    BluetoothAdapter.getDefaultAdapter()?.run {
        listOf(Row("Bluetooth " + if (isEnabled) "on" else "off") {
            if (checkBle()) if (isEnabled) disable() else enable()
            showSettings()
        })
    }.orEmpty()
})

class AboutFragment : XYOListFragment("About", {
    listOf(Row("Version " + packageManager.getPackageInfo(packageName, 0).versionName))
})
