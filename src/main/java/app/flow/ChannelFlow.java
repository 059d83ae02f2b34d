/*
 * Sends each element received from a channel to a stored emitter as a resumable loop. Its step and
 * iterator live in a ChannelContinuation: step 1 waits for hasNext, and step 2 waits for the emit.
 */
package app.flow;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.ReceiveChannel;

public final class ChannelFlow {
    final Emitter collector;

    public ChannelFlow(Emitter collector) {
        this.collector = collector;
    }

    public Object emitAll(ReceiveChannel channel, ContinuationImpl cont) {
        // A ChannelContinuation with its sign bit set is reused as this call's saved state.
        // Otherwise a fresh one wraps the caller's continuation. The bit is then cleared.
        var c = cont instanceof ChannelContinuation s && s.label < 0 ? s : new ChannelContinuation(this, cont);
        c.label &= Integer.MAX_VALUE;
        Object r = c.result;
        ResultKt.throwOnFailure(r);
        if (c.label == 0) c.iterator = channel.iterator();
        for (;;) {
            // Resumed at step 1, r already holds hasNext's answer, so the call is skipped. From
            // step 0, or after an emit, hasNext is asked again.
            if (c.label != 1) {
                c.label = 1;
                if ((r = c.iterator.hasNext(c)) == COROUTINE_SUSPENDED) return r;
            }
            if (!(Boolean) r) return Unit.INSTANCE;
            c.label = 2;
            if ((r = collector.emit(c.iterator.next(), c)) == COROUTINE_SUSPENDED) return r;
        }
    }
}
