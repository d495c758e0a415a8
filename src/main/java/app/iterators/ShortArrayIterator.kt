/*
 * Goes through a ShortArray from first to last, and the position is held in index.
 */
package app.iterators

import java.util.NoSuchElementException
import kotlin.collections.ShortIterator

class ShortArrayIterator(val array: ShortArray) : ShortIterator() {
    var index = 0
    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun nextShort(): Short {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Rolls back the increment, so index stays at array.size after reading past the end.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
