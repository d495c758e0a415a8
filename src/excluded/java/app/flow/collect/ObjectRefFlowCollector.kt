/*
 * Flow collector that overwrites the shared reference on each emission, leaving it holding the
 * last value.
 */
package app.flow.collect

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class ObjectRefFlowCollector<T>(
    private val ref: Ref.ObjectRef<Any?>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        ref.element = value
    }
}
