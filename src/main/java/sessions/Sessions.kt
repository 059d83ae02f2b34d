/*
 * Session bookkeeping: a session carries a state made of a prepare step, an optional task
 * reference and a key, and SessionRegistry tracks active and pending sessions and refreshes each
 * one through its callback.
 */
package sessions

class Session(val onStateApplied: Runnable) {
    var state: SessionState? = null
}

class SessionState(val prepare: Runnable, val task: TaskRef?, private val id: Any?) {
    fun key() = id
}

class TaskRef(val owner: SessionTask)

fun interface SessionTask {
    fun isComplete(): Boolean
}

class SessionRegistry(private val onRefresh: (Session) -> Unit) {
    val active = HashSet<Session>()
    val pending = HashSet<Session>()
    val byKey = HashMap<Any?, Any?>()

    fun refresh(session: Session) = onRefresh(session)
}
