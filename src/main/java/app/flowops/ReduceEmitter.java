/*
 * Emitter that folds each value into a running accumulator with a suspending three-argument
 * operation and sends every result downstream; DataFlow reads the final accumulator once
 * collection ends.
 */
package app.flowops;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import app.flow.Emitter;
import app.flow.ReduceContinuation;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

public final class ReduceEmitter implements Emitter {
    final Emitter downstream;
    final Function3 operation;
    boolean started;
    public Object accumulator;

    public ReduceEmitter(Emitter downstream, Function3 operation) {
        this.downstream = downstream;
        this.operation = operation;
    }

    @Override
    public Object emit(Object value, Continuation cont) {
        var c = cont instanceof ReduceContinuation s && s.label < 0 ? s : new ReduceContinuation(this, cont);
        c.label &= Integer.MAX_VALUE;
        ResultKt.throwOnFailure(c.result);
        // On resumption at label 1, the operation's result arrives in c.result and is emitted.
        if (c.label == 1) value = c.result;
        else if (started) {
            c.flow = this;
            c.label = 1;
            if ((value = operation.invoke(accumulator, value, c)) == COROUTINE_SUSPENDED) return value;
        }
        started = true;
        return downstream.emit(accumulator = value, c.getCompletion());
    }
}
