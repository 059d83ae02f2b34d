/*
 * Continuation for ReduceEmitter.emit with fields for a label, a value, a result and an emitter.
 * On resume it stores the result, sets label's sign bit and calls the owner's emit with a null
 * value and itself.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import app.flowops.ReduceEmitter;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReduceContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public Object value;
    public ReduceEmitter flow;
    public final ReduceEmitter owner;

    public ReduceContinuation(ReduceEmitter owner, Continuation completion) {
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
