/*
 * Queues submitted tasks, each wrapped in a TaskDispatcher, and hands them to the underlying
 * executor in order; execute starts a task only when none is active.
 */
package serial

import app.task.TaskDispatcher
import java.util.concurrent.Executor

class SerialExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(task: Runnable) {
        tasks.addLast(TaskDispatcher(this, task, 24))
        if (active == null) scheduleNext()
    }

    @Synchronized
    fun scheduleNext() {
        // An empty queue sets active to null, so the next execute starts its task at once.
        active = tasks.removeFirstOrNull()
        active?.let(executor::execute)
    }
}
