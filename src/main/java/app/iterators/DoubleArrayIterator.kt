/*
 * Iterates a DoubleArray front to back, and index is the slot the next call will read.
 */
package app.iterators

import java.util.NoSuchElementException
import kotlin.collections.DoubleIterator

class DoubleArrayIterator(val array: DoubleArray) : DoubleIterator() {
    var index = 0
    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun nextDouble(): Double {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Reverses the post-increment, so that index rests at array.size after the failure.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
