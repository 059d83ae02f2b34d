/*
 * Pairs a method call with the ResultRelay that receives the compressed bytes.
 */
package compress

import results.ResultRelay

class MethodCall(val method: String, val arguments: Any?)

class CompressTask(val call: MethodCall, val relay: ResultRelay) {
    fun reply(bytes: ByteArray?) = relay.success(bytes)
}
