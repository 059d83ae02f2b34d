/*
 * Kotlin alias for the BinaryMessenger interface.
 */
package messaging

typealias Messenger = app.messaging.BinaryMessenger
