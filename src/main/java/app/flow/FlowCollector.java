/*
 * Subinterface of Collector that declares no methods of its own.
 */
package app.flow;

public interface FlowCollector extends Collector {
}
