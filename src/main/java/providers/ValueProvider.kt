/*
 * Single-method supplier of a nullable value, usable as a lambda.
 */
package providers

fun interface ValueProvider {
    fun get(): Any?
}
