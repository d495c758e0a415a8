/*
 * Yields each element of a CharArray in order, and stores the next position in index.
 */
package app.iterators

import java.util.NoSuchElementException
import kotlin.collections.CharIterator

class CharArrayIterator(val array: CharArray) : CharIterator() {
    var index = 0
    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun nextChar(): Char {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Restores index after an out-of-range read, so it stays equal to array.size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
