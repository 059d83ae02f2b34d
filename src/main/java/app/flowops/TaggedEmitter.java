package app.flowops;

import app.flow.Emitter;
import kotlin.coroutines.*;

public final class TaggedEmitter implements Emitter {
    final Emitter downstream;

    public TaggedEmitter(Emitter downstream, int tag) {
        this.downstream = downstream;
    }

    public Object emit(Object value, Continuation cont) {
        return downstream.emit(value, cont);
    }
}
