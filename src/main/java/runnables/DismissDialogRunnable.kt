package runnables

import com.sollavia.kps.device.MyDevicesFragment
import com.sollavia.kps.event.OperateEvent
import com.sollavia.kps.model.MyLock
import org.greenrobot.eventbus.EventBus

/**
 * kind 1: target is the tapped MyLock. OperateActivity has started by then with its own copy from
 * the database; the event hands it the listed lock with its connection state.
 * kind 2: target is MyDevicesFragment; shows the authorize-expiry dialog for pendingLock.
 */
class DismissDialogRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> EventBus.getDefault().post(OperateEvent(target as MyLock))
            2 -> {
                val fragment = target as MyDevicesFragment
                if (fragment.refreshAuthorizeDialog?.isShowing == false) {
                    fragment.refreshAuthorizeDialog?.show()
                }
            }
        }
    }
}
