/*
 * Produces numbers in min..max that change on each update, either in sequence or at random. In
 * random mode with at most MAX_SHUFFLE_SIZE values, numbers are drawn from a shuffled list, so
 * each value appears once per pass. Larger ranges fall back to Math.random.
 */
package org.lansaza.lib.timer

import java.util.Collections

class NumberTimerGenerator(timeout: Long, private val numberMode: NumberMode, private val min: Int, max: Int) : TimerGenerator<Long>(timeout) {

    private var values: ArrayList<Long>? = null

    private var index = 0

    private val range: Int

    enum class NumberMode {
        RANDOM,
        SEQ
    }

    init {
        // This is the count of values in min..max and is never negative: min 5 and max 7 give 3.
        this.range = 0.coerceAtLeast(max + 1 - min)
    }

    override fun update() {
        if (numberMode == NumberMode.RANDOM && range <= MAX_SHUFFLE_SIZE) {
            if (values == null || index + 1 >= range) {
                if (values == null) {
                    values = ArrayList(range)
                    for (i in 0 until range) {
                        values!!.add((i + min).toLong())
                    }
                }
                Collections.shuffle(values!!)
            }
        } else {
            values = null
        }
        // The index wraps at range. With min 5 and max 7, SEQ yields 6, 7 and then 5 on successive
        // updates starting from index 0.
        index = if (index + 1 < range) index + 1 else 0
    }

    override fun current(): Long {
        when (numberMode) {
            NumberMode.SEQ -> return index.toLong() + min
            NumberMode.RANDOM -> {
                if (values == null) {
                    return (Math.random() * range + min).toLong()
                } else {
                    return values!!.getOrNull(index) ?: (Math.random() * range + min).toLong()
                }
            }
        }
    }

    companion object {

        private const val MAX_SHUFFLE_SIZE = 8192
    }

}
