/*
 * With a delegate, success posts the result to the main looper in a TaskDispatcher; without one,
 * it stores the result and marks the relay answered.
 */
package results

import android.os.Handler
import android.os.Looper
import app.task.TaskDispatcher

class ResultRelay(val delegate: ResultRelay? = null) {
    var result: Any? = null
    var answered = false

    fun success(result: Any?) {
        if (delegate != null) {
            Handler(Looper.getMainLooper()).post(TaskDispatcher(this, result, 12))
        } else {
            this.result = result
            answered = true
        }
    }
}
