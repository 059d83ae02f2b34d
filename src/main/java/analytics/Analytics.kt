/*
 * Builds timestamped EventTime values and forwards analytics events to the collector's
 * ListenerSet, which calls each registered PlayerListener.
 */
package analytics

import android.media.metrics.PlaybackSession
import android.os.SystemClock
import app.task.MediaPeriodKey
import player.ListenerSet

class AnalyticsEvent(val type: Int)

class MetricsReporter(val session: PlaybackSession)

class EventTime(val realtimeMs: Long, val periodKey: MediaPeriodKey?)

class QueueTracker {
    var readingPeriod: MediaPeriodKey? = null
}

class AnalyticsCollector {
    val queueTracker = QueueTracker()
    val listeners = ListenerSet()

    /**
     * readingPeriod may still be null, which gives an EventTime with no period key.
     */
    fun readingEventTime() = eventTimeFor(queueTracker.readingPeriod)

    fun eventTimeFor(periodKey: MediaPeriodKey?) = EventTime(SystemClock.elapsedRealtime(), periodKey)

    fun sendEvent(eventTime: EventTime, type: Int, event: Any) {
        listeners.sendEvent(type, event)
    }
}
