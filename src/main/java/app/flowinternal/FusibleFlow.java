/*
 * Collector that can produce a variant of itself for a given coroutine context, buffer capacity
 * and overflow policy.
 */
package app.flowinternal;

import app.flow.Collector;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;

public interface FusibleFlow extends Collector {
    Collector withContextFlow(CoroutineContext context, int capacity, BufferOverflow overflow);
}
