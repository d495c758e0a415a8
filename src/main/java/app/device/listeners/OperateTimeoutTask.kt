/*
 * Timeout runnable for the lock operate screen. It stops waiting, shows a timeout toast, moves a
 * lock state that is still in progress back to the state it started from, and refreshes the UI.
 */
package app.device.listeners

import com.sollavia.kps.R
import com.sollavia.kps.device.activity.OperateActivity
import com.sollavia.kps.device.bean.LockState

class OperateTimeoutTask(private val activity: OperateActivity) : Runnable {
    override fun run() {
        activity.isWaiting = false
        activity.showToast(R.string.operate_timeout)
        // For example, UNLOCKING becomes LOCKED and LOCKING becomes UNLOCKED; a settled state is
        // left as it is.
        if (activity.lockState == LockState.LOCK_STATE_UNLOCKING) {
            activity.lockState = LockState.LOCK_STATE_LOCKED
        } else if (activity.lockState == LockState.LOCK_STATE_LOCKING) {
            activity.lockState = LockState.LOCK_STATE_UNLOCKED
        }
        activity.updateLockUI()
    }
}
