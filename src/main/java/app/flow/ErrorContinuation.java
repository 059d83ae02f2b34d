/*
 * Continuation for FlowSupport.catchImpl with fields for a label, a result and a caught error. On
 * resume it stores the result, sets label's sign bit and calls catchImpl with nulls and itself.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ErrorContinuation extends ContinuationImpl {
    public int label;
    public Throwable error;
    public Object result;

    public ErrorContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return FlowSupport.catchImpl(null, null, null, this);
    }
}
