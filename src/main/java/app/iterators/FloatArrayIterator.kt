/*
 * Hands out a FloatArray's elements in order, and tracks progress through the public index.
 */
package app.iterators

import java.util.NoSuchElementException
import kotlin.collections.FloatIterator

class FloatArrayIterator(val array: FloatArray) : FloatIterator() {
    var index = 0
    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun nextFloat(): Float {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Takes back the step past the end, so index stays at array.size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
