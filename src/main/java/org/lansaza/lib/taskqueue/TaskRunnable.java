/*
 * Runnable that pairs a TaskQueue with a QueuedTask and, when run, hands both to the static
 * TaskQueue.runTask.
 */
package org.lansaza.lib.taskqueue;

public final class TaskRunnable implements Runnable {
    public final TaskQueue queue;
    public final QueuedTask task;

    public TaskRunnable(TaskQueue queue, QueuedTask task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public final void run() {
        TaskQueue.runTask(this.queue, this.task);
    }
}
