/*
 * Slot that parks one state-flow collector: _state is null when free, NONE when allocated and
 * idle, and a suspended continuation while the collector waits. allocateLocked and freeLocked
 * switch between null and NONE, and awaitPending moves NONE to a continuation with an atomic
 * compare-and-set, returning at once if the state is no longer NONE.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.flow.collect

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineSuspended
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.MODE_CANCELLABLE
import kotlinx.coroutines.flow.NONE
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot
import kotlinx.coroutines.flow.internal.EMPTY_RESUMES

class StateFlowSlot : AbstractSharedFlowSlot<StateFlowImpl<*>>() {
    companion object {
        @JvmField
        val STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(StateFlowSlot::class.java, Any::class.java, "_state")
    }

    @Volatile
    @JvmField
    var _state: Any? = null

    /**
     * Installs a cancellable continuation in place of [NONE] and suspends on it;
     * resumes at once when the slot no longer holds [NONE].
     */
    suspend fun awaitPending(): Unit = suspendCoroutineUninterceptedOrReturn sc@ { cont ->
        val newState = CancellableContinuationImpl(cont.intercepted(), resumeMode = MODE_CANCELLABLE)
        // Sets up cancellation before the continuation can suspend.
        newState.initCancellability()
        var installed = true
        // Retry only while the slot still reads NONE; any other value means there is nothing to
        // wait for.
        while (!STATE_UPDATER.compareAndSet(this, NONE, newState)) {
            if (STATE_UPDATER.get(this) !== NONE) {
                installed = false
                break
            }
        }
        // When not installed, resume now so getResult returns instead of suspending.
        if (!installed) newState.resumeWith(Result.success(Unit))
        val result = newState.getResult()
        if (result === COROUTINE_SUSPENDED) probeCoroutineSuspended(cont)
        return@sc result
    }

    override fun allocateLocked(flow: StateFlowImpl<*>): Boolean {
        if (_state != null) return false // not free
        _state = NONE
        return true
    }

    override fun freeLocked(flow: StateFlowImpl<*>): Array<Continuation<Unit>?> {
        _state = null // free now
        return EMPTY_RESUMES // nothing more to do
    }
}
