// Stand-in for the maker's node library.
package network.xyo.sdkcorekotlin.node

import network.xyo.sdkcorekotlin.boundWitness.XyoBoundWitness

open class XyoNodeListener {
    open fun onBoundWitnessDiscovered(boundWitness: XyoBoundWitness) {}
    open fun onBoundWitnessEndFailure(error: Exception?) {}
}

open class XyoNodeBase {
    val boundWitnesses = mutableListOf<XyoBoundWitness>()
    private val listeners = HashMap<String, XyoNodeListener>()

    fun addListener(key: String, listener: XyoNodeListener) = listeners.put(key, listener)

    fun onBoundWitnessEnd(boundWitness: XyoBoundWitness?, error: Exception?) {
        boundWitness?.let(boundWitnesses::add)
        listeners.values.forEach { if (boundWitness == null) it.onBoundWitnessEndFailure(error) else it.onBoundWitnessDiscovered(boundWitness) }
    }
}
