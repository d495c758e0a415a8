/*
 * Flow collector that stores each emitted value in a T-typed reference; the latest emission wins.
 */
package app.flow.collect

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class RefFlowCollector<T>(private val ref: Ref.ObjectRef<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        ref.element = value
    }
}
