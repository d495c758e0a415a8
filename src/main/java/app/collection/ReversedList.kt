/*
 * A read-only back-to-front view in which each index is mirrored into the delegate.
 */
package app.collection

// 以倒序访问 delegate 的只读视图
private class ReversedList<T> constructor(
    private val delegate: List<T>
) : AbstractList<T>() {
    override fun get(index: Int) = delegate[reverseElementIndex(index)]

    override val size: Int
        get() = delegate.size
}

/**
 * With size 4, index 0 maps to 3; out-of-range indices throw.
 */
internal fun List<*>.reverseElementIndex(index: Int) =
    if (index in 0..lastIndex) lastIndex - index else throw IndexOutOfBoundsException("Element index $index must be in range [${0..lastIndex}].")

/**
 * Insert positions range up to size, so with size 3 position 0 maps to 3.
 */
internal fun List<*>.reversePositionIndex(index: Int) =
    if (index in 0..size) size - index else throw IndexOutOfBoundsException("Position index $index must be in range [${0..size}].")
