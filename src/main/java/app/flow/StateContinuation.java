package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.Job;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public Object value1;
    public SharedFlowState owner;
    public Emitter collector;
    public AtomicHolder state;
    public Job channel;
    public final SharedFlowState owner2;

    public StateContinuation(SharedFlowState owner2, Continuation completion) {
        super(completion);
        this.owner2 = owner2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        this.owner2.collect(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
