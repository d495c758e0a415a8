/*
 * Captures a flow's single value into a shared reference, which must start as the NULL sentinel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow.collect

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL

class SingleValueFlowCollector<T>(
    private val ref: Ref.ObjectRef<Any?>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Anything but NULL means a value already arrived, so require(false) throws
        // IllegalArgumentException.
        if (ref.element !== NULL) {
            require(false) { "Flow has more than one element".toString() }
        }
        ref.element = value
    }
}
