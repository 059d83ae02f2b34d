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
        var c = cont instanceof ChannelContinuation s && s.state < 0 ? s : new ChannelContinuation(this, cont);
        c.state &= Integer.MAX_VALUE;
        Object r = c.result;
        ResultKt.throwOnFailure(r);
        if (c.state == 0) c.label = channel.iterator();
        for (;;) {
            if (c.state != 1) {
                c.state = 1;
                if ((r = c.label.hasNext(c)) == COROUTINE_SUSPENDED) return r;
            }
            if (!(Boolean) r) return Unit.INSTANCE;
            c.state = 2;
            if ((r = collector.emit(c.label.next(), c)) == COROUTINE_SUSPENDED) return r;
        }
    }
}
