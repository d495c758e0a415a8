/*
 * A writable back-to-front view whose reads and writes all go to the delegate, so changes show in
 * both.
 */
package app.collection

// 以倒序访问 delegate 的可变视图
private class ReversedMutableList<T> constructor(
    private val delegate: MutableList<T>
) : AbstractMutableList<T>() {
    /**
     * Insertion uses position mapping: adding at 0 appends to the delegate, which becomes the
     * view's first element.
     */
    override fun add(index: Int, element: T) {
        delegate.add(reversePositionIndex(index), element)
    }

    override fun clear() {
        delegate.clear()
    }

    override fun get(index: Int) = delegate[reverseElementIndex(index)]

    override val size: Int
        get() = delegate.size

    override fun removeAt(index: Int) = delegate.removeAt(reverseElementIndex(index))

    override fun set(index: Int, element: T) = delegate.set(reverseElementIndex(index), element)
}
