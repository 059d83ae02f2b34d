/*
 * Concurrent map of app instances by name, shared across the process.
 */
package bootstrap

import apps.AppInstance
import java.util.concurrent.ConcurrentHashMap

object CoreRegistry {
    val entries = ConcurrentHashMap<String, AppInstance>()
}
