/*
 * Drives the flow classes one step at a time through P, an emitter that records each value and
 * suspends on every emit until go resumes it. This lets a test check what was sent before and
 * after each suspension. The helpers check a finite collection end to end, a live collector fed by
 * later puts, and that collection stops on cancellation.
 */
package app.flow

import app.datastore.DataFlow
import app.flowops.*
import app.platform.PlatformHandler
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.*
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class P : Emitter {
    val v = mutableListOf<Any?>()
    var k: Continuation<Any?>? = null
    var r: Any? = null
    /**
     * Stores the continuation and suspends; the assertion fails if a second suspension begins
     * while one is held.
     */
    suspend fun hold() = suspendCoroutineUninterceptedOrReturn { assertNull(k); k = it; COROUTINE_SUSPENDED }
    override suspend fun emit(x: Any?): Any? { v += x; return hold() }
    /**
     * Resumes held continuations until the coroutine finishes or suspends somewhere other than
     * hold.
     */
    fun go() { while (true) (k ?: return).let { k = null; it.resume(Unit) } }
    fun start(f: suspend () -> Any?) = f.startCoroutine(Continuation(EmptyCoroutineContext) { r = it.getOrThrow() })
    /**
     * The first emit suspends, so r is still null before go; afterwards r holds the coroutine's
     * result.
     */
    fun test(vararg x: Any?, f: suspend () -> Any?): Any? { start(f); assertNull(r); go(); assertEquals(x.toList(), v); return r }
    /**
     * Expects the source's 1 first, then 2 and 3 as put delivers them, with the collection never
     * ending.
     */
    fun live(c: Collector, put: (Int) -> Unit) { start { c.collect(this) }; put(2); go(); put(3); assertEquals(listOf(1, 2, 3), v); assertNull(r) }
    /**
     * Collects with a non-suspending emitter on Unconfined and expects cancelAndJoin to finish
     * within two seconds.
     */
    fun cancels(c: Collector) = CoroutineScope(Dispatchers.Unconfined).launch { c.collect(object : Emitter { override suspend fun emit(x: Any?) = Unit }) }
        .let { runBlocking { withTimeout(2000) { it.cancelAndJoin() } } }
}

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class FlowTest {
    val p = P()
    fun <T> Any.cast() = this as T
    fun f2(f: suspend (Any?) -> Any?) = f as Function2<*, *, *>
    fun f3(f: suspend (Any?, Any?) -> Any?) = f as Function3<*, *, *, *>
    val add = f3 { a, b -> p.hold(); a as Int + b as Int }
    fun list() = ElementFlow(listOf(1, 2, 3))

    fun chan(f: suspend (ReceiveChannel<Int>) -> Any?) {
        val ch = Channel<Int>(9)
        ch.trySend(1)
        p.start { f(ch) }
        // After 1 is emitted, the loop waits on the empty channel, so r stays null. Sending 2
        // resumes it, and closing the channel lets it end with Unit.
        p.go(); assertNull(p.r); ch.trySend(2); ch.close(); p.go()
        assertEquals(listOf(1, 2), p.v); assertEquals(Unit, p.r)
    }

    /**
     * Each put emits from a separate coroutine, which wakes the collector parked on its slot.
     */
    @Test fun stateFlow() = SharedFlowState(1).let { p.live(FlowDelegate(it)) { x -> P().start { it.emit(x) } }; p.cancels(SharedFlowState(1)) }

    @Test fun fuse() {
        val f = FlowDelegate(SharedFlowState(0))
        assertSame(f, f.withContextFlow(EmptyCoroutineContext, 0, BufferOverflow.SUSPEND))
        assertThrows(IllegalArgumentException::class.java) { f.withContextFlow(EmptyCoroutineContext, 8, BufferOverflow.SUSPEND) }
    }

    @Test fun throwing() = Exception().let { assertSame(it, assertThrows(Exception::class.java) { p.start { ThrowingEmitter(it).emit(1) } }) }

    @Test fun elements() = assertEquals(Unit, p.test(1, 2, 3) { list().collect(p) })

    @Test fun transform() = assertEquals(Unit, p.test(2, 4, 6) { list().collect(TransformEmitter(p, f2 { p.hold(); it as Int * 2 })) })

    /**
     * Running sums of 1, 2, 3 give 1, then 1 + 2 = 3, then 3 + 3 = 6.
     */
    @Test fun reduce() = assertEquals(Unit, p.test(1, 3, 6) { list().collect(ReduceEmitter(p, add)) })

    @Test fun dataFlow() {
        // With a reducer, DataFlow returns the final sum, 6, as its result.
        assertEquals(6, p.test(1, 3, 6) { DataFlow(list(), add).collect(p) })
        DataFlow(1).let { P().live(it, it::update) }
        p.cancels(DataFlow(1))
    }

    /**
     * Value 1 is posted before collection starts, so it waits in the queue.
     */
    @Test fun platform() = PlatformHandler().let { it.post(1); p.live(it, it::post); p.cancels(PlatformHandler()) }

    @Test fun channelFlow() = chan { suspendCoroutineUninterceptedOrReturn { c -> ChannelFlow(p).emitAll(it, c.cast()) } }

    @Test fun emitAll() = chan { suspendCoroutineUninterceptedOrReturn { c -> FlowSupport.emitAllImpl(p, it, true, c) } }

    /**
     * The upstream emits 1 and then throws x; p gets 1, then x through onError, and catchImpl
     * returns x.
     */
    @Test fun catchError() = Exception().let { x ->
        assertSame(x, p.test(1, x) { suspendCoroutineUninterceptedOrReturn { FlowSupport.catchImpl({ e -> e.emit(1); throw x }, p, p, it) } })
    }

    @Test(timeout = 9000) fun runScoped() {
        val l = mutableListOf<Int>()
        // The child adds 1 and closes the producer, and runScoped returns only after that close,
        // so 2 follows 1. The timeout guards against a hang.
        runBlocking { produce<Int> { launch { l += 1; close() }; suspendCoroutineUninterceptedOrReturn<Any?> { FlowSupport.runScoped(this, it) }; l += 2 } }
        assertEquals(listOf(1, 2), l)
    }
}
