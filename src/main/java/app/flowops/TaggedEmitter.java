/*
 * Emitter that forwards each value and its continuation unchanged to downstream, returning
 * whatever downstream returns, including a suspension marker.
 */
package app.flowops;

import app.flow.Emitter;
import kotlin.coroutines.Continuation;

public final class TaggedEmitter implements Emitter {
    final Emitter downstream;

    public TaggedEmitter(Emitter downstream, int tag) {
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, Continuation cont) {
        return downstream.emit(value, cont);
    }
}
