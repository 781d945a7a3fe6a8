package org.lansaza.lib.taskqueue

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Runs [Task]s one after another on a scheduler and publishes their results. Tasks run in the
 * order they were enqueued; a task that takes longer than the timeout ends with a timeout error.
 */
class TaskManager<T> private constructor(val name: String, private val scheduler: Scheduler) {

    private val results = PublishSubject.create<TaskResult<T>>().toSerialized()
    private val pending = LinkedHashMap<String, Task<T>>()
    private var timeoutMillis = 0L
    private var running = false

    fun setTimeout(millis: Long) = apply { timeoutMillis = millis }

    /** The results of every task run from now on, delivered on [observeOn]. */
    /**
     * Drops the pending tasks whose name starts with [prefix]; a running task is not stopped
     */
    fun cancel(prefix: String) {
        synchronized(pending) {
            pending.keys.removeAll { it.startsWith(prefix) }
        }
    }

    fun observeResults(observeOn: Scheduler): Observable<TaskResult<T>> = results.observeOn(observeOn)

    fun enqueue(task: Task<T>) {
        synchronized(pending) {
            // A waiting cancelable task of the same name is replaced by the new one.
            val key = if (task.cancelable) task.name else task.name + "#" + System.nanoTime()
            pending.remove(key)
            pending[key] = task
            if (running) return
            running = true
        }
        scheduler.scheduleDirect { drain() }
    }

    private fun drain() {
        while (true) {
            val task = synchronized(pending) {
                val first = pending.entries.firstOrNull()
                if (first == null) {
                    running = false
                    return
                }
                pending.remove(first.key)
                first.value
            }
            results.onNext(runOne(task))
        }
    }

    private fun runOne(task: Task<T>): TaskResult<T> = try {
        val value = if (timeoutMillis > 0) {
            Observable.fromCallable { listOf(task.run()) }
                .subscribeOn(Schedulers.io())
                .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .blockingFirst()[0]
        } else {
            task.run()
        }
        @Suppress("UNCHECKED_CAST")
        TaskResult(task.name, value as T, null)
    } catch (e: Throwable) {
        TaskResult(task.name, null, e)
    }

    companion object {
        @JvmStatic
        fun <T> create(name: String, scheduler: Scheduler): TaskManager<T> = TaskManager(name, scheduler)
    }
}
