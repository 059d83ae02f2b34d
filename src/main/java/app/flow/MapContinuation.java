/*
 * Continuation for TransformEmitter.emit with fields for a label, a pending value, a result and an
 * emitter. On resume it stores the result, sets label's sign bit and calls the owner's emit with a
 * null value and itself.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import app.flowops.TransformEmitter;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MapContinuation extends ContinuationImpl {
    public Object value;
    public int label;
    public Object result;
    public TransformEmitter flow;
    public final TransformEmitter owner;

    public MapContinuation(TransformEmitter owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
