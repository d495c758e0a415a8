/*
 * Runs after a renamed lock has been written by the dao. It posts a sticky RefreshLockEvent so
 * later subscribers still receive it, logs the send and shows the new name in the device-name
 * label.
 */
package app.device.listeners

import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.event.RefreshLockEvent
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.util.LogUtil
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1

class LockNameUpdateAction(private val activity: DeviceInfoActivity, private val name: String) : Action1<Any> {

    override fun call(t: Any?) {
        val lock = t as MyLock?
        with(activity) {
            EventBus.getDefault().postSticky(RefreshLockEvent())
            LogUtil.d(TAG, "call: 发送RefreshLockEvent")
            binding.tvDeviceName.text = name
        }
    }
}
