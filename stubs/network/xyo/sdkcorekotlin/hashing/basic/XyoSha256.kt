// Stand-in for the maker's node library.
package network.xyo.sdkcorekotlin.hashing.basic

object XyoSha256 {
    class XyoHash(val typed: ByteArray)

    fun createHash(data: ByteArray) = kotlinx.coroutines.CompletableDeferred(XyoHash(java.security.MessageDigest.getInstance("SHA-256").digest(data)))
}
