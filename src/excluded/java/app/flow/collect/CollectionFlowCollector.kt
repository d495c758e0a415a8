/*
 * Flow collector that adds each emitted value, nulls included, to a caller-owned mutable
 * collection.
 */
package app.flow.collect

import kotlinx.coroutines.flow.FlowCollector

class CollectionFlowCollector<T>(
    private val collection: MutableCollection<T?>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collection.add(value)
    }
}
