package org.lansaza.lib.taskqueue

/**
 * A named unit of work for a [TaskManager]. A cancelable task still waiting in the queue is
 * dropped when another task with the same name is enqueued.
 */
class Task<T> private constructor(
    val name: String,
    val cancelable: Boolean,
    private val block: () -> T,
) {
    fun run(): T = block()

    class Builder<T>(private val name: String, private val block: () -> T) {
        private var cancelable = true

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun build() = Task(name, cancelable, block)
    }
}

/**
 * The outcome of one [Task]: its name and either its result or the error it threw.
 */
class TaskResult<T>(val name: String, val result: T?, val error: Throwable?)
