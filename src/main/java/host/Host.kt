/*
 * Minimal lifecycle: observers added to a host's Lifecycle receive each dispatched integer event
 * in the order they were added, and one added twice is notified twice.
 */
package host

fun interface LifecycleObserver {
    fun onStateChanged(event: Int)
}

class Lifecycle {
    val observers = ArrayList<LifecycleObserver>()

    fun addObserver(observer: LifecycleObserver) = observers.add(observer)

    fun dispatch(event: Int) = observers.forEach { it.onStateChanged(event) }
}

open class ActivityHost {
    val lifecycle = Lifecycle()
}

fun interface BackCallback {
    fun onHostEvent(host: ActivityHost, event: Int)
}
