/*
 * Continuation for SharedFlowState.collect with fields for a label, a result, a last value, a
 * collector, an AtomicHolder slot and a Job. On resume it stores the result, sets label's sign bit
 * and calls the owner's collect again.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.Job;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public Object lastValue;
    public SharedFlowState flow;
    public Emitter collector;
    public AtomicHolder slot;
    public Job job;
    public final SharedFlowState owner;

    public StateContinuation(SharedFlowState owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        this.owner.collect(null, this);
        // The owner's return value is dropped and suspension is always reported, as
        // FlowDelegate.collect also does.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
