/*
 * Collector fed by post: posted values queue in a FlowSlot, and collect drains them to the
 * emitter, suspending when none are left.
 */
package app.platform;

import app.flow.Collector;
import app.flow.Emitter;
import app.flow.SlotContinuation;
import app.flowinternal.FlowSlot;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class PlatformHandler implements Collector {
    final FlowSlot slot = new FlowSlot();
    Emitter collector;

    public void post(Object value) {
        slot.put(value);
    }

    @Override
    public Object collect(Emitter collector, Continuation cont) {
        var c = cont instanceof SlotContinuation s && s.label < 0 ? s : new SlotContinuation(this, cont);
        c.label &= Integer.MAX_VALUE;
        ResultKt.throwOnFailure(c.result);
        if (c.label == 0) {
            // The emitter is kept on the handler rather than in the continuation. A second collect
            // on the same handler therefore changes where the first one's values go.
            this.collector = collector;
            c.slot = slot;
            c.label = 1;
        }
        // Each resume re-enters here and calls drain again to carry on.
        return c.slot.drain(this.collector, c);
    }
}
