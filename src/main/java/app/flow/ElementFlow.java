/*
 * Emits each element of an Iterable to a collector in order. It returns early when an emit
 * suspends and carries on from the same iterator when resumed.
 */
package app.flow;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ElementFlow implements Collector {
    final Iterable elements;

    public ElementFlow(Iterable elements) {
        this.elements = elements;
    }

    @Override
    public Object collect(Emitter collector, Continuation cont) {
        var c = cont instanceof CollectContinuation s && s.label < 0 ? s : new CollectContinuation(this, cont);
        c.label &= Integer.MAX_VALUE;
        ResultKt.throwOnFailure(c.result);
        // Only the first entry creates the iterator, so a resume never sends an element twice. An
        // empty Iterable returns Unit without any emit.
        if (c.label == 0) {
            c.iterator = elements.iterator();
            c.collector = collector;
            c.label = 1;
        }
        for (var it = (java.util.Iterator) c.iterator; it.hasNext(); ) {
            if (c.collector.emit(it.next(), c) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED;
        }
        return Unit.INSTANCE;
    }
}
