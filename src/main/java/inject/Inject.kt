/*
 * DeferredProvider forwards get to a delegate that is set later; until then get returns null
 * through UNSET.
 */
package inject

import providers.ValueProvider

fun interface DeferredHandler {
    fun handle(provider: ValueProvider)
}

class DeferredProvider(var handler: DeferredHandler?) : ValueProvider {
    @Volatile var delegate: ValueProvider = UNSET

    override fun get() = delegate.get()

    companion object {
        val UNSET = ValueProvider { null }
    }
}
