/*
 * Rx callback that sets a new house address on the lock it receives and saves it through the
 * device info screen's DAO, passing the update result to LockNameAction on the main thread.
 */
package app.device.listeners

import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.model.MyLock
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class UpdateHouseAddressAction(private val address: String, private val activity: DeviceInfoActivity) : Action1<Any> {
    override fun call(o: Any?) {
        val myLock = o as MyLock?
        if (myLock != null) {
            myLock.houseAddress = address
            activity.dao.rx().update(myLock).observeOn(AndroidSchedulers.mainThread()).subscribe(LockNameAction(
                activity, address
            ))
        }
    }
}
