/*
 * Returns a BooleanArray's elements in order, and keeps the position in the public index field.
 */
package app.iterators

import java.util.NoSuchElementException
import kotlin.collections.BooleanIterator

class BooleanArrayIterator(val array: BooleanArray) : BooleanIterator() {
    var index = 0
    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun nextBoolean(): Boolean {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the post-increment, so that after a call past the end, index stays at
            // array.size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
