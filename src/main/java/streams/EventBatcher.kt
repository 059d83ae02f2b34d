/*
 * Sink that takes events as a list, and a batcher that only stores that sink.
 */
package streams

fun interface BatchSink {
    fun emit(batch: List<*>)
}

class EventBatcher(val sink: BatchSink)
