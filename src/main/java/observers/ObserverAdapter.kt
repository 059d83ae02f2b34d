/*
 * Lifecycle observer that forwards each event to a BackCallback together with its owning host.
 */
package observers

import host.ActivityHost
import host.BackCallback
import host.LifecycleObserver

class ObserverAdapter(val callback: BackCallback, val owner: ActivityHost, val kind: Int) : LifecycleObserver {
    override fun onStateChanged(event: Int) = callback.onHostEvent(owner, event)
}
