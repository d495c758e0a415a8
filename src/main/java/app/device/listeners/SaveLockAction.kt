/*
 * Rx callback on the add-lock screen that receives a stored lock or null. It sets the lock type
 * from the new key, then saves currentLock's data through the DAO. A stored record is updated
 * field by field; if there is none, currentLock is inserted. Either way, LockSetupAction with type
 * 1 receives the result on the main thread.
 */
package app.device.listeners

import com.sollavia.kps.device.activity.AddNewLockActivity3
import com.sollavia.kps.model.LockType
import com.sollavia.kps.model.MyLock
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class SaveLockAction(private val activity: AddNewLockActivity3) : Action1<Any> {
    override fun call(o: Any?) {
        val myLock = o as MyLock?
        val firstKeyByte = activity.currentLock!!.key1[0].toInt() and 0xFF
        // For example, a key starting 0x02, 0x01 switches lockType to LOCK_TYPE_KB_PKI_S; any
        // other prefix keeps the type already on the activity.
        if (firstKeyByte == 2 && activity.currentLock!!.key1[1].toInt() and 0xFF == 1)
            activity.lockType = LockType.LOCK_TYPE_KB_PKI_S
        // The type is written to currentLock before the branch, so the insert path stores it too.
        activity.currentLock!!.lockType = activity.lockType
        lateinit var observable: Observable<MyLock>

        // A stored lock is overwritten with the new data, otherwise the new lock is inserted
        if (myLock != null) {
            myLock.lockName = activity.currentLock!!.lockName
            myLock.houseAddress = activity.currentLock!!.houseAddress
            myLock.key1 = activity.currentLock!!.key1
            myLock.keyId = activity.currentLock!!.keyId
            myLock.mid = activity.currentLock!!.mid
            myLock.lockBleMac = activity.currentLock!!.lockBleMac
            myLock.phoneNumber = activity.currentLock!!.phoneNumber
            myLock.sisdn = activity.currentLock!!.sisdn
            myLock.lockType = activity.lockType
            myLock.ps = activity.currentLock!!.ps
            myLock.qrCode = activity.currentLock!!.qrCode
            // On the update path these two flags are reset rather than copied from currentLock.
            myLock.refreshAuthorizeTimeNotTip = false
            myLock.securityBit = 0
            myLock.isSupportOTA = activity.currentLock!!.isSupportOTA

            observable = activity.lockDao!!.rx().update(myLock)
        }else
            observable = activity.lockDao!!.rx().insert(activity.currentLock)

        // observeOn moves only the delivery of the result to the main thread; nothing here sets
        // the thread the DAO work runs on.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(LockSetupAction(
            activity,1
        ))

    }
}
