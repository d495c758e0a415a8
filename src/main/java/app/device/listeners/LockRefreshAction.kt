/*
 * Copies the emitted lock's name and address into OperateActivity's current lock and title bar. A
 * null emission changes nothing, and currentLock must already be set or the !! throws.
 */
package app.device.listeners

import com.sollavia.kps.device.activity.OperateActivity
import com.sollavia.kps.model.MyLock
import rx.functions.Action1

class LockRefreshAction(val activity: OperateActivity) : Action1<Any?> {

    override fun call(lock: Any?) {
        if (null != lock) {
            activity.currentLock!!.lockName = (lock as MyLock).lockName
            activity.currentLock!!.houseAddress = lock.houseAddress
            activity.binding.includeTitle.tvTitle.text = lock.lockName
            activity.binding.includeTitle.tvSubTitle.text = lock.houseAddress
        }
    }

}
