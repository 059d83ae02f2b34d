/*
 * One collect call that takes an Emitter and a continuation and returns an Object.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface Collector {
    Object collect(Emitter collector, Continuation continuation);
}
