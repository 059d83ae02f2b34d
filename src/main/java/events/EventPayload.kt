/*
 * Event that carries a payload together with its declared class.
 */
package events

class EventPayload(val type: Class<*>, val payload: Any?)
