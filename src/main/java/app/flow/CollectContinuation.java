/*
 * Continuation for ElementFlow.collect with fields for a label, a result, an iterator and an
 * emitter. On resume it stores the result, sets label's sign bit and calls collect again with a
 * null emitter and itself.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public Object iterator;
    public Emitter collector;
    public final ElementFlow owner;

    public CollectContinuation(ElementFlow owner, Continuation completion) {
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
