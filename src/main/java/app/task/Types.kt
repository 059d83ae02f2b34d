/*
 * Small shared types: an event receiver, a tile reply callback, a media period key and a heatmap
 * gradient.
 */
package app.task

import events.EventPayload
import maps.TileRequest

fun interface EventReceiver {
    fun receive(event: EventPayload)
}

class ReplyCallback(val request: Any?, val channelName: String, val kind: Int) {
    /**
     * Completes the TileRequest with the reply's single element, or with null when the reply is
     * not a one-element list.
     */
    fun reply(reply: Any?) = (request as TileRequest).complete((reply as? List<*>)?.singleOrNull())
}

data class MediaPeriodKey(val periodUid: Any?, val adIndex: Int = -1) {
    fun isAd() = adIndex != -1
}

class HeatmapGradient(@JvmField val colors: IntArray, @JvmField val startPoints: FloatArray)
