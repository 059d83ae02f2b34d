/*
 * Continuation for DataFlow.collect with fields for a label, a result and a ReduceEmitter. On
 * resume it stores the result, sets label's sign bit and returns the owner's collect called with a
 * null emitter and itself.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import app.datastore.DataFlow;
import app.flowops.ReduceEmitter;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ZipContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public ReduceEmitter flow;
    public final DataFlow owner;

    public ZipContinuation(DataFlow owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
