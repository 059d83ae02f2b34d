/*
 * Each instance registers itself in CoreRegistry under its name, replacing any earlier one; delete
 * removes the entry only if it still maps to this instance.
 */
package apps

import bootstrap.CoreRegistry

class AppInstance(val name: String) {
    init {
        CoreRegistry.entries[name] = this
    }

    fun delete() = CoreRegistry.entries.remove(name, this)

    companion object {
        fun forName(name: String) = CoreRegistry.entries[name] ?: throw IllegalStateException("No app named $name")
    }
}
