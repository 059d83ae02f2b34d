package app.flow;

import kotlin.coroutines.Continuation;
import app.flowops.TransformEmitter;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MapContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object value;
    public TransformEmitter flow;
    public final TransformEmitter owner;

    public MapContinuation(TransformEmitter owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
