/*
 * Applies a lock emitted by an Rx stream to one of two lock-adding screens. It either fills the
 * name and address fields, or stores the lock as current and starts the binding notification.
 */
package app.device.listeners

import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.AddNewLockActivity2
import com.sollavia.kps.device.activity.AddNewLockActivity3
import com.sollavia.kps.event.RefreshLockEvent
import com.sollavia.kps.model.MyLock
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1

/**
 * mode is 0 for AddNewLockActivity2; any other value requires AddNewLockActivity3.
 */
class LockSetupAction(val activity: BaseActivity<*>, val mode: Int) :
    Action1<Any?> {

    override fun call(lock: Any?) {
        when (mode) {
            0 -> {
                val activity = activity as AddNewLockActivity2
                if (null != lock) {
                    activity.binding.etLockName.setText((lock as MyLock).lockName)
                    activity.binding.etHouseAddress.setText(lock.houseAddress)
                }
            }
            else -> {
                val activity = activity as AddNewLockActivity3
                // A null emission is stored as null here. The refresh event, the preference flag
                // keyed by the lock's MAC and the GATT notify broadcast scheduled 500 ms later all
                // still follow.
                activity.currentLock = lock as MyLock?
                EventBus.getDefault().post(RefreshLockEvent())
                activity.sharedPreferences!!.edit()
                    .putBoolean(activity.lockBleMac, true).apply()
                activity.handler.postDelayed(GattNotifyRunnable(activity), 500)
            }
        }
    }

}
