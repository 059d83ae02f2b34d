package app.flow;

import app.coroutines.Continuation;

public interface Emitter {
    Object emit(Object value, Continuation continuation);
}
