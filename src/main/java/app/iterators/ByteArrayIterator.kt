/*
 * Steps through a ByteArray from first to last, and the mutable index field holds the position.
 */
package app.iterators

import java.util.NoSuchElementException
import kotlin.collections.ByteIterator

class ByteArrayIterator(val array: ByteArray) : ByteIterator() {
    var index = 0
    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun nextByte(): Byte {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Rolls back the failed increment, so index never ends beyond array.size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
