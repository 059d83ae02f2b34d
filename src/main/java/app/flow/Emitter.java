/*
 * One emit call that takes a single value and a continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface Emitter {
    Object emit(Object value, Continuation continuation);
}
