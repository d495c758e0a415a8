/*
 * Flow collector that discards values and increments the shared counter once per emission.
 */
package app.flow.collect

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class CountingFlowCollector<T>(private val counter: Ref.IntRef) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        counter.element++
    }
}
