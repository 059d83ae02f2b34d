/*
 * Player state and event plumbing. PlayerImpl holds the current PlaybackState along with a
 * listener set and an analytics collector. updatePlaybackState swaps in the new state and, when
 * the position jumped, notifies listeners with a PositionDiscontinuity. ListenerSet delivers each
 * event to every registered PlayerListener, and the remaining classes are timeline, message and
 * event value types.
 */
package player

import analytics.AnalyticsCollector
import analytics.EventTime
import app.task.MediaPeriodKey
import java.util.concurrent.CopyOnWriteArraySet
import media.MediaFormat
import media.MediaTimeline
import media.VideoDimensions

class PlayerImpl(var playbackState: PlaybackState) {
    val listeners = ListenerSet()
    val analytics = AnalyticsCollector()
    val period = Period()
    val sourceHolders = ArrayList<SourceHolderSnapshot>()
    var videoFormat: MediaFormat? = null
    var videoDimensions: VideoDimensions? = null
    var pendingOperations = 0
    var pendingDiscontinuity = false
    var pendingDiscontinuityReason = 0
    var maskingWindowIndex = -1
    var maskingPositionMs = 0L

    fun updatePlaybackState(state: PlaybackState, timelineChangeReason: Int, positionDiscontinuity: Boolean,
        discontinuityReason: Int, discontinuityPositionUs: Long, oldMaskingWindowIndex: Int) {
        playbackState = state
        // Listeners hear only about discontinuities here; a state change without one sends no
        // event.
        if (positionDiscontinuity) listeners.sendEvent(11, PositionDiscontinuity(discontinuityReason, discontinuityPositionUs))
    }
}

fun interface PlayerListener {
    fun onEvent(type: Int, event: Any)
}

class ListenerSet {
    /**
     * In this copy-on-write set, a listener added twice is kept once, and listeners added or
     * removed during sendEvent do not change the round already in progress.
     */
    val listeners = CopyOnWriteArraySet<PlayerListener>()

    fun sendEvent(type: Int, event: Any) = listeners.forEach { it.onEvent(type, event) }
}

class ComponentListener(val player: PlayerImpl)

class Period {
    var positionInWindowUs = 0L
}

class PlaybackState(val timeline: MediaTimeline, val periodKey: MediaPeriodKey, val requestedPositionUs: Long, val positionUs: Long)

class PlaybackUpdate(val state: PlaybackState, val operationCount: Int, val hasDiscontinuity: Boolean, val discontinuityReason: Int)

class CompositeTimeline(val children: Array<MediaTimeline>) :
    MediaTimeline(children.flatMap { it.positions.toList() }.toMap())

class SourceHolderSnapshot(var timeline: MediaTimeline)

fun interface MessageTarget {
    fun handleMessage(type: Int, payload: Any?)
}

class QueuedMessage(val target: MessageTarget, val type: Int, val payload: Any?) {
    var delivered = false
    var processed = false

    /**
     * Sets both flags under the message's lock, so a thread that also synchronizes on it sees
     * delivered and processed change together.
     */
    @Synchronized
    fun markProcessed(delivered: Boolean) {
        this.delivered = delivered
        processed = true
    }
}

class PlaybackFailure(message: String) : Exception(message)

fun interface StateTransform {
    fun apply(state: Any?): Any?
}

class DecoderStats(var droppedFrames: Int = 0)

class DecoderEvent(val eventTime: EventTime, val stats: DecoderStats, val kind: Int)

class DecoderReuseInfo(val decoderName: String)

class VideoDimensionsEvent(val dimensions: VideoDimensions)

class PositionDiscontinuity(val reason: Int, val positionUs: Long)
