/*
 * Acts as a flow in two modes. Built from an initial value, it is shared state: update stores the
 * latest value and puts it into every registered FlowSlot, and collect registers a new slot seeded
 * with the current value, then drains that slot into the collector. Built with an upstream and an
 * operation, collect instead runs the upstream through a ReduceEmitter and returns that emitter's
 * final accumulator.
 */
package app.datastore;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import app.flow.Collector;
import app.flow.Emitter;
import app.flow.SharedFlowContinuation;
import app.flow.ZipContinuation;
import app.flowinternal.FlowSlot;
import app.flowops.ReduceEmitter;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

public final class DataFlow implements Collector {
    final CopyOnWriteArrayList<FlowSlot> slots = new CopyOnWriteArrayList<>();
    final Collector upstream;
    final Function3 operation;
    Object latest;

    public DataFlow(Object initial) {
        this(null, null);
        latest = initial;
    }

    public DataFlow(Collector upstream, Function3 operation) {
        this.upstream = upstream;
        this.operation = operation;
    }

    /**
     * Uses the same monitor as slot registration in collect, so no value is lost between seeding a
     * new slot and adding it to slots.
     */
    public synchronized void update(Object value) {
        latest = value;
        for (FlowSlot slot : slots) slot.put(value);
    }

    @Override
    public Object collect(Emitter collector, Continuation cont) {
        if (upstream != null) {
            // Reuses a ZipContinuation whose label has its sign bit set, which marks a resumed
            // call; the bit is cleared before the label is read.
            var z = cont instanceof ZipContinuation s && s.label < 0 ? s : new ZipContinuation(this, cont);
            z.label &= Integer.MAX_VALUE;
            ResultKt.throwOnFailure(z.result);
            if (z.label == 0) {
                z.flow = new ReduceEmitter(collector, operation);
                z.label = 1;
                if (upstream.collect(z.flow, z) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED;
            }
            // The result is the last value ReduceEmitter sent downstream, or null if upstream
            // emitted nothing.
            return z.flow.accumulator;
        }
        var c = cont instanceof SharedFlowContinuation s && s.label < 0 ? s : new SharedFlowContinuation(this, cont);
        c.label &= Integer.MAX_VALUE;
        try {
            ResultKt.throwOnFailure(c.result);
            if (c.label == 0) {
                c.sharedFlow = this;
                c.collector = collector;
                c.slot = new FlowSlot();
                c.label = 1;
                synchronized (this) {
                    c.slot.put(latest);
                    slots.add(c.slot);
                }
            }
            return c.slot.drain(c.collector, c);
        } catch (Throwable e) {
            // Any failure, including one rethrown from a resumed result, unregisters the slot so
            // that update stops feeding it.
            slots.remove(c.slot);
            throw e;
        }
    }
}
