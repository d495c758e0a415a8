/*
 * Rx callback for two steps of a lock-text edit in DeviceInfoActivity. The step is fixed by which
 * constructor is used, since both constructors take the same types in swapped order. Action 0
 * receives a lock, sets its name, saves it through the activity's dao and chains a
 * LockNameUpdateAction on the main thread. Action 1 posts a sticky RefreshLockEvent and shows the
 * text as the house address.
 */
package app.device.listeners

import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.event.RefreshLockEvent
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.util.LogUtil
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class LockNameAction : Action1<Any> {

    private lateinit var text: String
    private lateinit var activity: DeviceInfoActivity
    private var action: Int = 0

    constructor(text: String, activity: DeviceInfoActivity) {
        this.action = 0
        this.text = text
        this.activity = activity
    }

    constructor(activity: DeviceInfoActivity, text: String) {
        this.action = 1
        this.activity = activity
        this.text = text
    }

    override fun call(t: Any?) {
        when (action) {
            0 -> {
                val lock = t as MyLock?
                val text = text
                with(activity) {
                    // A null lock skips the update with no message, so no refresh event or label
                    // change follows.
                    if (lock != null) {
                        lock.lockName = text
                        dao.rx().update(lock)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(LockNameUpdateAction(this, text))
                    }
                }
            }
            else -> {
                val lock = t as MyLock?
                activity.apply {
                    EventBus.getDefault().postSticky(RefreshLockEvent())
                    LogUtil.d(TAG, "call: 发送RefreshLockEvent")
                    binding.tvHouseAddress.text = text
                }
            }
        }
    }
}
