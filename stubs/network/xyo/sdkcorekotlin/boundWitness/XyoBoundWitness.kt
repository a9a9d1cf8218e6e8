// Stand-in for the maker's node library.
package network.xyo.sdkcorekotlin.boundWitness

class XyoBoundWitness(val bytes: ByteArray, val publicKeys: List<ByteArray>) {
    fun getHash(hashCreator: network.xyo.sdkcorekotlin.hashing.basic.XyoSha256) = hashCreator.createHash(bytes)
}
