/*
 * Generic iterator over an Array<T>, giving each element in order through index.
 */
package app.iterators

import java.util.NoSuchElementException

class ObjectArrayIterator<T>(val array: Array<T>) : Iterator<T> {
    var index = 0
    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Cancels the post-increment, leaving index at array.size after a failed next.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
