/*
 * MessageChannel binds a name to a messenger, registering a handler only when one is given, and
 * sends messages on that name with a reply callback.
 */
package support

import android.content.Intent
import app.task.ReplyCallback
import messaging.Messenger

class MessageChannel(val messenger: Messenger, val name: String, val codec: Any, handler: Any?) {
    init {
        if (handler != null) messenger.setMessageHandler(name, handler)
    }

    fun send(message: Any?, callback: ReplyCallback) = messenger.send(name, message, callback)
}

fun interface IntentHandler {
    fun handle(intent: Intent)
}

fun interface ValueSource {
    fun produce(): Any?
}
