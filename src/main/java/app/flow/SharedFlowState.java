/*
 * Holds one current value that many collectors follow. emit stores the value and wakes every
 * waiting collector. Each collect registers a slot, sends the value when it differs from the last
 * one sent, then parks on its slot until the next emit. A collector reads only the latest value at
 * each wake-up, so quick updates are merged.
 */
package app.flow;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class SharedFlowState implements ScopedFlow {
    /**
     * Each slot holds null, a parked continuation, or Unit as a wake-up mark left for a collector
     * that was not parked.
     */
    final CopyOnWriteArrayList<AtomicHolder> slots = new CopyOnWriteArrayList<>();
    volatile Object value;

    public SharedFlowState(Object value) {
        this.value = value;
    }

    @Override
    public Object emit(Object value, Continuation cont) {
        this.value = value;
        for (AtomicHolder slot : slots)
            if (slot.holder.getAndSet(Unit.INSTANCE) instanceof Continuation k) k.resumeWith(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public Object collect(Emitter collector, Continuation cont) {
        var c = cont instanceof StateContinuation s && s.label < 0 ? s : new StateContinuation(this, cont);
        c.label &= Integer.MAX_VALUE;
        try {
            ResultKt.throwOnFailure(c.result);
            if (c.label == 0) {
                c.flow = this;
                c.collector = collector;
                slots.add(c.slot = new AtomicHolder());
                // Starting from the slot object rather than null means a current value of null is
                // still sent first.
                c.lastValue = c.slot;
                c.job = c.getContext().get(Job.Key);
            }
            for (;;) {
                if (c.label == 1) {
                    c.label = 2;
                    if (CancellableContinuationKt.suspendCancellableCoroutine(k -> {
                        // The swap fails only when an emit left Unit since the collector last
                        // looked. The mark is then cleared and the wait ends at once, so that
                        // update is not missed.
                        if (!c.slot.holder.compareAndSet(null, k)) {
                            c.slot.holder.set(null);
                            k.resumeWith(Unit.INSTANCE);
                        }
                        return Unit.INSTANCE;
                    }, c) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED;
                }
                Object v = value;
                if (c.job != null) JobKt.ensureActive(c.job);
                c.label = 1;
                // Equal consecutive values are skipped; for example, emitting 2 and then 2 again
                // sends 2 once.
                if (!java.util.Objects.equals(v, c.lastValue) && c.collector.emit(c.lastValue = v, c) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED;
            }
        } catch (Throwable e) {
            // Any exit by error, including cancellation, unregisters the slot so emit stops waking
            // it.
            slots.remove(c.slot);
            throw e;
        }
    }
}
