/*
 * Broadcast receiver that queues a TaskDispatcher for each broadcast when its owner is a
 * NetworkMonitor with an executor; otherwise the broadcast is dropped.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.task.TaskDispatcher
import common.NetworkMonitor

class MultiReceiver(val owner: Any, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        (owner as? NetworkMonitor)?.executor?.execute(TaskDispatcher(this, context, 22))
    }
}
