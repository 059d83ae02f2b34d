/*
 * Emitter that passes each value through a suspending transform and sends the result to a
 * downstream emitter.
 */
package app.flowops;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import app.flow.Emitter;
import app.flow.MapContinuation;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class TransformEmitter implements Emitter {
    final Emitter downstream;
    final Function2 transform;

    public TransformEmitter(Emitter downstream, Function2 transform) {
        this.downstream = downstream;
        this.transform = transform;
    }

    @Override
    public Object emit(Object value, Continuation cont) {
        var c = cont instanceof MapContinuation s && s.label < 0 ? s : new MapContinuation(this, cont);
        c.label &= Integer.MAX_VALUE;
        Object r = c.result;
        ResultKt.throwOnFailure(r);
        if (c.label == 0) {
            c.flow = this;
            c.label = 1;
            // If the transform suspends, its result arrives later in c.result, and the re-entry
            // skips straight to the send.
            if ((r = transform.invoke(value, c)) == COROUTINE_SUSPENDED) return r;
        }
        // Downstream gets the caller's own continuation rather than this state machine, so its
        // suspension resumes the caller directly.
        return downstream.emit(r, c.getCompletion());
    }
}
