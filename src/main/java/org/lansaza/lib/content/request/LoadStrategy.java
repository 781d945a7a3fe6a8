package org.lansaza.lib.content.request;

/**
 * Decides whether a stale request loads inline or waits in the queue.
 */
public enum LoadStrategy {
    /**
     * Data should be loaded in the current thread when rendering and wait until it's available
     */
    NEVER_QUEUE,
    /**
     * Data should be loaded asynchronously and allow requesting "empty" data directly and reload
     * after the thread has finished
     */
    ALWAYS_QUEUE
}
