/*
 * Continuation for FlowSupport.runScoped with fields for a label, a result, a callback handle and
 * an object reference. On resume it stores the result, sets label's sign bit and calls runScoped
 * with a null argument and itself.
 */
package app.flow;

import app.binding.CallbackHandle;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScopeContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public CallbackHandle listener;
    public ObjectRef scope;

    public ScopeContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return FlowSupport.runScoped(null, this);
    }
}
