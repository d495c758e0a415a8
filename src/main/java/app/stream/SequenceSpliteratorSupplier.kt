/*
 * Wraps a Kotlin Sequence as an ordered Spliterator of unknown size. Each get() asks the sequence
 * for a new iterator.
 */
package app.stream

import java.util.Spliterator
import java.util.Spliterators
import java.util.function.Supplier
import kotlin.sequences.Sequence

internal class SequenceSpliteratorSupplier<T>(private val sequence: Sequence<T>) : Supplier<Spliterator<T>?> {
    override fun get(): Spliterator<T>? {
        return Spliterators.spliteratorUnknownSize(sequence.iterator(), java.util.Spliterator.ORDERED)
    }
}
