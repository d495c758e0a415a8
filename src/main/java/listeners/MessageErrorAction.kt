package listeners

import com.sollavia.kps.util.LogUtil
import rx.functions.Action1

/**
 * onError of the message insert in MyDevicesFragment: the failure is only logged.
 */
class MessageErrorAction private constructor() : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        LogUtil.e(TAG, "insert messages failed: $throwable")
        throwable.printStackTrace()
    }

    companion object {
        private const val TAG = "MessageErrorAction"

        @JvmField
        val instance = MessageErrorAction()
    }
}
