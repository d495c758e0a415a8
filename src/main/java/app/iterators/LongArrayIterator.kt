/*
 * Returns a LongArray's elements in sequence, and index holds the next slot to read.
 */
package app.iterators

import java.util.NoSuchElementException
import kotlin.collections.LongIterator

class LongArrayIterator(val array: LongArray) : LongIterator() {
    var index = 0
    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun nextLong(): Long {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Steps index back after the failed read, so it never passes array.size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
