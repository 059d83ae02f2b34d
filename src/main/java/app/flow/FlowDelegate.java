/*
 * Collector that forwards collection to its delegate, which collect casts to SharedFlowState, and
 * passes fusion with a new context, capacity or overflow policy to FlowSupport.fuseSharedFlow.
 */
package app.flow;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import app.flowinternal.FusibleFlow;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class FlowDelegate implements FlowCollector, Collector, FusibleFlow {
    public final ScopedFlow delegate;

    public FlowDelegate(ScopedFlow delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Collector withContextFlow(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return FlowSupport.fuseSharedFlow(this, context, capacity, onBufferOverflow);
    }

    @Override
    public final Object collect(Emitter emitter, Continuation continuation) {
        ((SharedFlowState) this.delegate).collect(emitter, continuation);
        // Always reports suspension and ignores what the delegate's collect returned.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
