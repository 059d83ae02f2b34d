/*
 * Tests player dispatch cases: video callbacks reaching the player and its listeners,
 * playback-state updates gated by pending operations, and track-change events forwarded to
 * Android's media metrics service. Every listener event is recorded in ev as a code and payload
 * pair, and p starts on an empty timeline at position 0 with period key "p". JUnit builds a fresh
 * instance per test, so ev and p never carry over between tests.
 */
package app.task

import analytics.MetricsReporter
import android.media.metrics.*
import app.core.MultiTypeHolder
import java.lang.reflect.Proxy
import media.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowServiceManager
import player.*
import video.*

@RunWith(RobolectricTestRunner::class)
class PlayerTasksTest {
    val ev = ArrayList<Pair<Int, Any>>()
    val l = PlayerListener { y, e -> ev += y to e }
    val k = MediaPeriodKey("p")
    val none = MediaTimeline(mapOf())
    val p = PlayerImpl(PlaybackState(none, k, 0, 0))

    @Test fun video() {
        p.listeners.listeners += l
        p.analytics.listeners.listeners += l
        val dim = VideoDimensions(4, 3)
        val h = MultiTypeHolder(0)
        // Case 7 hands the dimensions to the holder's second slot, this output, which records them
        // under code 0.
        h.second = VideoOutput { ev += 0 to it }
        t(h, dim, 7)
        // The dispatcher routes calls through ComponentListener, which stores values on p and
        // notifies both listener lists registered above.
        val d = VideoEventDispatcher(ComponentListener(p))
        t(d, dim, 8)
        assertSame(dim, p.videoDimensions)
        val f = MediaFormat("v", 4, 3)
        t(d, f, 9)
        assertSame(f, p.videoFormat)
        val st = DecoderStats(2)
        t(d, st, 10)
        // Decoder stats under case 10 clear the stored video format.
        assertNull(p.videoFormat)
        assertEquals(listOf(0, 25, 1017, 1020), ev.map { it.first })
        assertSame(dim, ev[0].second)
        assertSame(dim, (ev[1].second as VideoDimensionsEvent).dimensions)
        assertEquals(20, (ev[2].second as analytics.AnalyticsEvent).type)
        assertSame(st, (ev[3].second as DecoderEvent).stats)
    }

    @Test fun playback() {
        p.listeners.listeners += l
        val c = MediaTimeline(mapOf("p" to 100L))
        val c2 = MediaTimeline(mapOf("q" to 0L))
        // Two-part timeline: period "p" with 100 in the first part and "q" with 0 in the second,
        // and both positions are 50.
        val s = PlaybackState(CompositeTimeline(arrayOf(c, c2)), k, 50, 50)
        p.sourceHolders += listOf(SourceHolderSnapshot(none), SourceHolderSnapshot(none))
        p.pendingOperations = 2
        // With two operations pending, this first update is not applied. The second one is
        // applied, together with the discontinuity flag and reason 4 from this first update, as
        // the single event shows.
        t(p, PlaybackUpdate(s, 1, true, 4), 25)
        assertNotSame(s, p.playbackState)
        t(p, PlaybackUpdate(s, 1, false, 0), 25)
        assertSame(s, p.playbackState)
        // Applying the state gives each source holder one part of the composite timeline, in
        // order.
        assertEquals(listOf(c, c2), p.sourceHolders.map { it.timeline })
        val e = ev.single().second as PositionDiscontinuity
        assertEquals(listOf<Any>(11, 4, 150L), listOf(ev[0].first, e.reason, e.positionUs))
        // Once nothing is pending, an update is applied at once: the position drops to 0, and
        // despite its flag and reason 2 no event is added.
        t(p, PlaybackUpdate(PlaybackState(s.timeline, k, 50, 0), 0, true, 2), 25)
        assertEquals(1, ev.size)
        assertEquals(0, p.playbackState.positionUs)
        p.sourceHolders.clear()
        // With no source holders left, the same two-part state is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { t(p, PlaybackUpdate(s, 0, false, 0), 25) }
    }

    @Test fun metrics() {
        val got = ArrayList<Any?>()
        // The proxy implements the binder interface: it keeps argument 1 of every
        // reportTrackChangeEvent call and returns null from every method.
        val m = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMediaMetricsManager::class.java)) { _, f, a ->
            if (f.name == "reportTrackChangeEvent") got += a[1]
            null
        } as IMediaMetricsManager
        // Registering it under "media_metrics" makes MediaMetricsManager, and the playback session
        // it creates, call into the proxy.
        ShadowServiceManager.addBinderService("media_metrics", IMediaMetricsManager::class.java, m)
        val s = ctx.getSystemService(MediaMetricsManager::class.java)!!.createPlaybackSession()
        val e = TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_VIDEO).build()
        t(MetricsReporter(s), e, 29)
        // Case 29 must pass the event to the session unchanged, so exactly one equal event reaches
        // the proxy.
        assertEquals(listOf(e), got)
    }
}
