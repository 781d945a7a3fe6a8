/*
 * Rate-limits value changes: tick calls update only once at least timeout seconds have passed
 * since the last update, and current returns the present value.
 */
package org.lansaza.lib.timer

abstract class TimerGenerator<T> protected constructor(private val timeout: Long) {

    private var lastUpdate: Long = 0

    fun tick() {
        val curTimeS = System.currentTimeMillis() / 1000
        if (curTimeS >= lastUpdate + timeout) {
            update()
            lastUpdate = curTimeS
        }
    }

    protected abstract fun update()

    abstract fun current(): T

}
