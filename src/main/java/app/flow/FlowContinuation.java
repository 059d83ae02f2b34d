/*
 * Continuation for FlowSupport.emitAllImpl with fields for a collector, a receive channel, a
 * producer scope, a consume flag, a label and a result. On resume it stores the result, sets
 * label's sign bit and calls emitAllImpl with null, null, false and itself.
 */
package app.flow;

import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
    public Emitter collector;
    public ReceiveChannel channel;
    public ProducerScope scope;
    public boolean consume;
    public Object result;
    public int label;

    public FlowContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return FlowSupport.emitAllImpl(null, null, false, this);
    }
}
