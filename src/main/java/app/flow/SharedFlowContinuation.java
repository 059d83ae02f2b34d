/*
 * Continuation for DataFlow.collect with fields for a label, a result, the flow, its emitter and a
 * FlowSlot. On resume it stores the result, sets label's sign bit and returns whatever the owner's
 * collect returns when called with a null emitter and itself.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import app.datastore.DataFlow;
import app.flowinternal.FlowSlot;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SharedFlowContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public DataFlow sharedFlow;
    public Emitter collector;
    public FlowSlot slot;
    public final DataFlow owner;

    public SharedFlowContinuation(DataFlow owner, Continuation completion) {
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
