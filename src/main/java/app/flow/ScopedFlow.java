/*
 * Combines FlowCollector and Emitter, so one object can both collect and emit.
 */
package app.flow;

public interface ScopedFlow extends FlowCollector, Collector, Emitter {
}
