/*
 * Keeps an immutable set in insertion order by storing, for each element, a Links entry in a
 * persistent hash map that names its previous and next neighbours, so the elements form a doubly
 * linked chain whose ends are held as head and tail. add and remove rewrite only the touched
 * neighbours and return a new set, leaving this one unchanged. Bulk operations run through a
 * PersistentOrderedSetBuilder instead. Iteration starts at head and follows the links in the map.
 */
package app.orderedset

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentSet
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMap
import app.internal.EndOfChain

class PersistentOrderedSet<E>(
    val head: Any?,
    val tail: Any?,
    val map: PersistentHashMap<E, Links>
) : AbstractSet<E>(), PersistentSet<E> {
    @Suppress("UNCHECKED_CAST")
    override fun add(element: E): PersistentSet<E> {
        // A duplicate returns this same instance, so re-adding an element keeps its first
        // position.
        if (map.containsKey(element)) return this
        if (isEmpty()) {
            // The first element is both head and tail.
            return PersistentOrderedSet(element, element, map.put(element, Links()))
        } else {
            val oldTail = tail as E
            val oldTailLinks = map[oldTail]!!
            // Adding c to [a, b] gives b a next of c, gives c a previous of b, and makes c the
            // tail while head stays a.
            val newMap = map.put(oldTail, oldTailLinks.withNext(element))
                .put(element, Links(oldTail))
            return PersistentOrderedSet(head, element, newMap)
        }
    }

    override fun addAll(elements: Collection<E>): PersistentSet<E> {
        return builder().apply { addAll(elements) }.build()
    }

    override val size: Int
        get() = map.size

    override fun builder(): PersistentSet.Builder<E> {
        return PersistentOrderedSetBuilder(this)
    }

    override fun clear(): PersistentSet<E> {
        return getEmpty()
    }

    override fun removeAll(predicate: (E) -> Boolean): PersistentSet<E> {
        return builder().apply { this.removeAll(predicate) }.build()
    }

    @Suppress("UNCHECKED_CAST")
    override fun remove(element: E): PersistentSet<E> {
        // Removing an absent element returns this unchanged.
        val links = map[element] ?: return this
        var newMap = map.remove(element)
        // Removing b from [a, b, c] points a forward to c and c back to a; head and tail stay put.
        if (links.hasPrevious) {
            val previousLinks = newMap[links.previousKey as E]!!
            newMap = newMap.put(links.previousKey as E, previousLinks.withNext(links.nextKey))
        }
        if (links.hasNext) {
            val nextLinks = newMap[links.nextKey as E]!!
            newMap = newMap.put(links.nextKey as E, nextLinks.withPrevious(links.previousKey))
        }
        // Removing the head promotes its next neighbour, and removing the tail promotes its
        // previous one.
        val newHead = if (!links.hasPrevious) links.nextKey else head
        val newTail = if (!links.hasNext) links.previousKey else tail
        return PersistentOrderedSet(newHead, newTail, newMap)
    }

    override fun removeAll(elements: Collection<E>): PersistentSet<E> {
        return builder().apply { removeAll(elements) }.build()
    }

    override fun retainAll(elements: Collection<E>): PersistentSet<E> {
        return builder().apply { retainAll(elements) }.build()
    }

    // Collection operations
    override fun contains(element: E): Boolean {
        return map.containsKey(element)
    }

    override fun iterator(): Iterator<E> {
        return PersistentOrderedSetIterator(head, map)
    }

    companion object {
        /**
         * One shared empty instance backs every element type; the cast in getEmpty cannot fail
         * because it holds no elements.
         */
        private val EMPTY: PersistentOrderedSet<Any?> = PersistentOrderedSet(EndOfChain, EndOfChain, PersistentHashMap.emptyOf())

        @Suppress("UNCHECKED_CAST")
        fun <E> getEmpty(): PersistentSet<E> = EMPTY as PersistentSet<E>
    }
}
