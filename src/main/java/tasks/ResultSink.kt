/*
 * Kotlin alias for SingleCallCallback.
 */
package tasks

typealias ResultSink = app.platform.SingleCallCallback
