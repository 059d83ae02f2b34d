package app.flow;

import app.coroutines.Continuation;

public interface Collector {
    Object collect(Emitter collector, Continuation continuation);
}
