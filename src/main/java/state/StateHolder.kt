/*
 * Holds a value together with the looper handler and consumer tied to it.
 */
package state

import common.LooperHandler
import common.ValueConsumer

class StateHolder(var value: Any?, val handler: LooperHandler, val listener: ValueConsumer)
