package org.lansaza.lib.timer

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import org.lansaza.lib.timer.FileTimerGenerator.FileMode
import org.lansaza.lib.timer.NumberTimerGenerator.NumberMode

/**
 * Helper that provide methods for caching values in order to provide a fixed
 * output for a certain amount of time.
 *
 */
object TimerCache {

    /**
     * Entries are never removed, so each generator keeps its schedule for the life of the process,
     * and lookups after insertion are non-null.
     */
    private val cache = ConcurrentHashMap<String, TimerGenerator<*>>()

    /**
     * Retrieve a cached random file
     * @param timeout the interval to use for randomizing
     * @param dir the directory containing files to retrieve
     * @return the selected file
     */
    fun randomFile(timeout: Long, dir: String, reg: String): String {
        // The key holds every argument, so each timeout/dir/reg combination gets its own
        // generator. The prefix keeps file, image and number entries apart, so the casts below
        // match the stored type.
        val key = String.format(Locale.US, "rndfile-%10d-%s-%s", timeout, dir, reg)
        // The lock makes check-and-insert atomic, so concurrent first calls create a single
        // generator per key.
        synchronized(cache) {
            if (!cache.containsKey(key))
                cache[key] = FileTimerGenerator(timeout, FileMode.RND_FILE, dir, reg)
        }
        val generator = cache[key] as FileTimerGenerator?
        generator!!.tick()
        // tick runs first, so the first call and the first call after each timeout return a
        // freshly updated value.
        return generator.current()
    }

    /**
     * Retrieve a cached random image
     * @param timeout the interval to use for randomizing
     * @param dir the directory containing files to retrieve
     * @return the selected file
     */
    fun randomImage(timeout: Long, dir: String, reg: String): String {
        val key = String.format(Locale.US, "rndimg-%10d-%s-%s", timeout, dir, reg)
        synchronized(cache) {
            if (!cache.containsKey(key))
                cache[key] = FileTimerGenerator(timeout, FileMode.RND_IMG, dir, reg)
        }
        val generator = cache[key] as FileTimerGenerator?
        generator!!.tick()
        return generator.current()
    }

    /**
     * Retrieves a random number within min..max
     * @param timeout the interval to use for randomizing
     * @param min the minimum number
     * @param max the maximum number
     * @return a random number between min and max
     */
    fun randomNumber(timeout: Long, min: Int, max: Int): Long {
        // min and max are both in the key, so 1..6 and 1..10 never share state.
        val key = String.format(Locale.US, "rnd-%10d-%10d-%10d", timeout, min, max)
        synchronized(cache) {
            if (!cache.containsKey(key))
                cache[key] = NumberTimerGenerator(timeout, NumberMode.RANDOM, min, max)
        }
        val generator = cache[key] as NumberTimerGenerator?
        generator!!.tick()
        return generator.current()
    }

    /**
     * Retrieves a sequential number within min..max
     * @param timeout the interval to use for randomizing
     * @param min the minimum number
     * @param max the maximum number
     * @return a sequential number between min and max
     */
    fun sequentialNumber(timeout: Long, min: Int, max: Int): Long {
        val key = String.format(Locale.US, "seq-%10d-%10d-%10d", timeout, min, max)
        synchronized(cache) {
            if (!cache.containsKey(key))
                cache[key] = NumberTimerGenerator(timeout, NumberMode.SEQ, min, max)
        }
        val generator = cache[key] as NumberTimerGenerator?
        generator!!.tick()
        return generator.current()
    }

}
