/*
 * Process-wide switch for showing stack traces, off by default.
 */
package config

object DebugFlags {
    var showStackTraces = false
}
