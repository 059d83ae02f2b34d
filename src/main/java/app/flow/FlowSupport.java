/*
 * Suspendable flow helpers written as resumable state machines. emitAllImpl forwards a channel to
 * an emitter through ChannelFlow and can cancel the channel afterwards. catchImpl collects an
 * upstream and routes a thrown error to a second emitter. runScoped suspends after registering a
 * close handler on a producer scope. fuseSharedFlow admits only some buffer settings. Each
 * suspending helper keeps its arguments and step in its own continuation, so a re-entry after
 * suspension skips the steps already done.
 */
package app.flow;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import app.binding.CallbackHandle;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.ReceiveChannel;

public final class FlowSupport {
    public static Object emitAllImpl(Emitter collector, ReceiveChannel channel, boolean consume, Continuation cont) {
        var c = cont instanceof FlowContinuation s && s.label < 0 ? s : new FlowContinuation(cont);
        c.label &= Integer.MAX_VALUE;
        try {
            ResultKt.throwOnFailure(c.result);
            if (c.label == 0) {
                c.collector = collector;
                c.channel = channel;
                c.consume = consume;
                c.label = 1;
                // ChannelFlow runs with c as its completion. A later re-entry at step 1 skips this
                // call and runs only the cancel below.
                if (new ChannelFlow(collector).emitAll(channel, c) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED;
            }
        } catch (Throwable e) {
            // With consume set, the channel is cancelled with the cause, whether the failure came
            // from the first call or from a resume. A normal end cancels it with no cause.
            if (c.consume) ChannelsKt.cancelConsumed(c.channel, e);
            throw e;
        }
        if (c.consume) ChannelsKt.cancelConsumed(c.channel, null);
        return Unit.INSTANCE;
    }

    public static Object catchImpl(Collector upstream, Emitter collector, Emitter onError, Continuation cont) {
        var c = cont instanceof ErrorContinuation s && s.label < 0 ? s : new ErrorContinuation(new ErrorSink(cont, onError));
        c.label &= Integer.MAX_VALUE;
        if (c.getCompletion() instanceof ErrorSink k) onError = k.onError;
        try {
            ResultKt.throwOnFailure(c.result);
            // Step 2 means onError already ran and resumed, so the saved error is returned.
            if (c.label == 2) return c.error;
            if (c.label == 0) {
                c.label = 1;
                if (upstream.collect(collector, c) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED;
            }
            // Null means the upstream finished without throwing. Otherwise the caught error is
            // returned, so callers tell the two cases apart by the result.
            return null;
        } catch (Throwable e) {
            // A failure at step 2 comes from onError itself and is rethrown unhandled.
            if (c.label == 2) throw e;
            // If the collecting job is already cancelled, this throws its cancellation instead of
            // passing the error on.
            JobKt.ensureActive(c.getContext());
            c.error = e;
            c.label = 2;
            // With no onError the error is simply returned.
            return onError != null && onError.emit(e, c) == COROUTINE_SUSPENDED ? COROUTINE_SUSPENDED : e;
        }
    }

    /** Completion of a catchImpl continuation: keeps onError for a re-entry after the upstream suspended. */
    record ErrorSink(Continuation cont, Emitter onError) implements Continuation {
        @Override
        public CoroutineContext getContext() {
            return cont.getContext();
        }

        @Override
        public void resumeWith(Object result) {
            cont.resumeWith(result);
        }
    }

    public static Object runScoped(ProducerScope scope, Continuation cont) {
        var c = cont instanceof ScopeContinuation s && s.label < 0 ? s : new ScopeContinuation(cont);
        c.label &= Integer.MAX_VALUE;
        ResultKt.throwOnFailure(c.result);
        if (c.label > 0) return Unit.INSTANCE;
        c.scope = new Ref.ObjectRef();
        c.scope.element = scope;
        c.label = 1;
        // Registers the handler and then always suspends; a re-entry with a label above 0 returns
        // Unit. kotlinx allows one close handler per channel, so a second call on the same scope
        // throws. On an already closed channel the handler runs at once.
        scope.invokeOnClose(c.listener = new CallbackHandle(c.intercepted()));
        return COROUTINE_SUSPENDED;
    }

    public static Collector fuseSharedFlow(Collector flow, CoroutineContext context, int capacity, BufferOverflow overflow) {
        // Returns the flow unchanged for capacity 0, -1 or -3, or for DROP_OLDEST at any capacity.
        // For example, capacity 8 with SUSPEND throws IllegalArgumentException.
        if (capacity == 0 || capacity == -1 || capacity == -3 || overflow == BufferOverflow.DROP_OLDEST) return flow;
        throw new IllegalArgumentException();
    }
}
