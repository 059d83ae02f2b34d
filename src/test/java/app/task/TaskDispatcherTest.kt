/*
 * Defines the helpers t, ctx and idle that the task tests share, then runs many TaskDispatcher
 * cases against small lambdas and stub objects. Each test builds its operands, calls t with the
 * case number that expects them, and checks what reached got or the operands' own fields. Some
 * cases post work to the main looper, so those tests call idle before asserting.
 */
package app.task

import android.content.Intent
import android.os.Handler
import android.os.Looper.getMainLooper
import android.widget.FrameLayout
import androidx.fragment.app.AnimationInfo
import androidx.fragment.app.FragmentActivity
import app.core.*
import apps.AppInstance
import audio.AudioState
import common.*
import events.EventPayload
import host.BackCallback
import inject.*
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService as Bg
import java.io.*
import java.util.concurrent.CountDownLatch
import maps.*
import messaging.Messenger
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import player.*
import providers.ValueProvider
import results.ResultRelay
import serial.SerialExecutor
import sessions.*
import state.StateHolder
import streams.EventBatcher
import support.*
import tasks.ResultSink

/**
 * The third argument picks the dispatcher's case, and run is called directly on the calling
 * thread.
 */
fun t(a: Any?, b: Any?, k: Int) = TaskDispatcher(a, b, k).run()
/**
 * Re-read on every access and gives the Robolectric test application.
 */
val ctx get() = getApplication()
/**
 * Runs everything queued on the paused main looper, so posted deliveries finish before assertions.
 */
fun idle() = shadowOf(getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    // Collects whatever the callbacks deliver.
    val got = ArrayList<Any?>()

    @Test fun relays() {
        val e = EventPayload(Int::class.java, 1)
        val i = Intent("i")
        val r = ResultRelay()
        val r2 = ResultRelay()
        t(ValueConsumer { got += it }, 0, 0)
        t(EventReceiver { got += it }, e, 1)
        t(IntentHandler { got += it }, i, 3)
        // The batcher delivers the whole list, so got receives [5] as one element.
        t(EventBatcher { got.add(it) }, arrayListOf(5), 23)
        t(ResultRelay(r), 6, 12)
        t(ResultRelay(r2), 7, 15)
        // A null relay under case 15 must not throw, and 8 lands nowhere, as the expected list
        // shows.
        t(null, 8, 15)
        idle()
        assertEquals(listOf(0, e, i, listOf(5), 6, 7), got + r.result + r2.result)
        val o = ByteArrayOutputStream()
        // Case 2 copies the input stream into the output stream.
        t("ab".byteInputStream(), o, 2)
        assertEquals("ab", "$o")
        val l = CountDownLatch(1)
        // Case 6 hands the intent and latch to the static background executor, whose stub records
        // the intent and counts the latch down.
        t(i, l, 6)
        assertSame(i, Bg.flutterBackgroundExecutor.intent)
        assertEquals(0, l.count)
    }

    @Test fun results() {
        val s = ResultSink()
        // Case 4 evaluates the source into the sink: a value becomes the result, and a thrown
        // exception becomes the error as the same instance.
        t(ValueSource { 1 }, s, 4)
        assertEquals(1, s.result)
        val x = IOException()
        t(ValueSource { throw x }, s, 4)
        assertSame(x, s.error)
        AppInstance("a")
        // With an AppInstance named "a" created, the first case-5 call leaves the result null and
        // the second reports IllegalStateException.
        t("a", s, 5)
        assertNull(s.result)
        t("a", s, 5)
        assertTrue(s.error is IllegalStateException)
    }

    @Test fun tiles() {
        val h = MultiTypeHolder(0)
        val o = TileOverlayLink()
        o.holder = h
        o.overlayId = "o"
        h.second = "S"
        h.first = object : Messenger {
            override fun setMessageHandler(c: String?, x: Any?) {}
            override fun send(c: String?, m: Any?, cb: ReplyCallback) {
                got.add(listOf(c, m))
                cb.reply(listOf("tile"))
            }
        }
        val q = TileRequest(o, 3)
        val p = TilePoint(1, 2)
        // Case 11 sends the overlay id, the point and the request's 3 widened to Long on a channel
        // suffixed with the holder's second value, then stores the reply's first item as the tile
        // and releases done.
        t(q, p, 11)
        assertEquals(listOf(listOf("dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTileS", listOf("o", p, 3L))), got)
        assertEquals("tile", q.tile)
        assertEquals(0, q.done.count)
    }

    @Test fun hosts() {
        // A fresh AnimationInfo has a null controller, and case 13 fails with
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { t(FrameLayout(ctx), AnimationInfo(), 13) }
        val h = FragmentActivity()
        t(h, BackCallback { o, e -> got.add(listOf(o, e)) }, 16)
        // Case 16 ties the callback to the activity's lifecycle, so dispatching event 3 calls it
        // with the activity and 3.
        h.lifecycle.dispatch(3)
        assertEquals(listOf(listOf(h, 3)), got)
        val g = ConditionGate()
        // Case 17 opens the gate and stores the context's audio service in AudioState.
        t(ctx, g, 17)
        assertTrue(g.isOpen)
        assertSame(ctx.getSystemService("audio"), AudioState.audioManager)
    }

    @Test fun sessions() {
        val s = Session { got += "a" }
        val st = SessionState({ got += "p" }, null, 0)
        // Case 18 runs the state's callback before the session's own, then stores the state on the
        // session.
        t(s, st, 18)
        assertEquals(listOf("p", "a"), got)
        assertSame(st, s.state)
        val done = ArrayList<Session>()
        val reg = SessionRegistry { done += it }
        val a = Session {}
        val b = Session {}
        // The TaskRef for a answers false and the one for b answers true, and afterwards only b
        // keeps its byKey entry.
        a.state = SessionState({}, TaskRef { false }, "a")
        b.state = SessionState({}, TaskRef { true }, "b")
        reg.active += s
        reg.pending += listOf(a, b)
        reg.byKey += mapOf("a" to 1, "b" to 2)
        // Each call moves its session from pending to active. Done sees a, s and b first, then a
        // and s again in some order.
        t(reg, a, 19)
        t(reg, b, 19)
        assertEquals(setOf(s, a, b), reg.active)
        assertTrue(reg.pending.isEmpty())
        assertEquals(setOf("b"), reg.byKey.keys)
        assertEquals(listOf(a, s, b), done.take(3))
        assertEquals(setOf(a, s), done.drop(3).toSet())
    }

    @Test fun state() {
        val h = StateHolder(2, LooperHandler(Handler(getMainLooper())), ValueConsumer { got += it })
        // The transform runs at once (2 * 3 = 6), but the consumer is reached through the looper
        // handler and sees 6 only after idle.
        t(h, StateTransform { it as Int * 3 }, 20)
        assertEquals(6, h.value)
        assertEquals(listOf<Any>(), got)
        idle()
        assertEquals(listOf(6), got)
    }

    @Test fun serial() {
        val q = ArrayList<Runnable>()
        val ex = SerialExecutor { q += it }
        ex.execute { got += 1; throw IllegalStateException() }
        ex.execute { got += 2 }
        // Two tasks were executed but only one was handed on, because the executor passes on the
        // next task only when the current one finishes.
        assertEquals(1, q.size)
        assertThrows(IllegalStateException::class.java) { q[0].run() }
        // The first task threw, yet the second was still handed on, so a failure does not stall
        // the queue.
        q[1].run()
        assertEquals(listOf(1, 2), got)
    }

    @Test fun messages() {
        val m = QueuedMessage({ y, p -> got.add(listOf(y, p)) }, 4, "p")
        // Case 26 with no target delivers the message's type and payload to its handler and marks
        // the message processed and delivered.
        t(null, m, 26)
        assertEquals(listOf(listOf(4, "p")), got)
        assertTrue(m.processed && m.delivered)
        val f = QueuedMessage({ _, _ -> throw PlaybackFailure("x") }, 0, null)
        // A handler failure is rethrown wrapped in RuntimeException, and the message is still
        // marked processed.
        assertTrue(assertThrows(RuntimeException::class.java) { t(null, f, 26) }.cause is PlaybackFailure)
        assertTrue(f.processed)
    }

    @Test fun providers() {
        val d = DeferredProvider { got += it }
        val v = ValueProvider { 9 }
        // Case 27 installs the provider once: the callback sees it and get returns 9, while a
        // second install throws IllegalStateException.
        t(d, v, 27)
        assertEquals(listOf(v), got)
        assertEquals(9, d.get())
        assertThrows(IllegalStateException::class.java) { t(d, v, 27) }
        val c = LazyCollection()
        // Before get, case 28 only queues the provider in pending. After get, the queued provider
        // and later ones end up in resolved as 9 and 5.
        t(c, v, 28)
        assertEquals(setOf(v), c.pending)
        c.get()
        t(c, ValueProvider { 5 }, 28)
        assertEquals(setOf(9, 5), c.resolved)
    }
}
