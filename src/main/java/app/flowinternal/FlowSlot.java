/*
 * Queue with a single parked reader. put appends a value and resumes the reader if it is waiting.
 * drain emits queued values in order and suspends when the queue runs empty.
 */
package app.flowinternal;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import app.flow.Emitter;
import java.util.LinkedList;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CancellableContinuationKt;
import kotlinx.coroutines.JobKt;

public final class FlowSlot {
    final LinkedList<Object> next = new LinkedList<>();
    Continuation parked;

    public Object drain(Emitter collector, ContinuationImpl c) {
        for (;;) {
            JobKt.ensureActive(c.getContext());
            Object v;
            synchronized (this) {
                if (next.isEmpty()) {
                    // The continuation is parked inside the lock, so a put cannot slip in between
                    // the empty check and the parking. Returning the suspension leaves the loop,
                    // and the owner of c must call drain again when resumed.
                    return CancellableContinuationKt.suspendCancellableCoroutine(k -> {
                        parked = k;
                        return Unit.INSTANCE;
                    }, c);
                }
                v = next.remove();
            }
            // The emit runs outside the lock, so put can append meanwhile.
            if (collector.emit(v, c) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED;
        }
    }

    public synchronized void put(Object value) {
        next.add(value);
        Continuation k = parked;
        parked = null;
        if (k != null) k.resumeWith(Unit.INSTANCE);
    }
}
