/*
 * Rx callback on the add-lock screen that runs when an operation result arrives. If the screen is
 * waiting to read the lock capacity and knows the lock's BLE MAC, the callback posts an encrypted
 * capacity-read order over EventBus. Otherwise it ends the bind with an error or opens the main
 * screen, depending on stateTextEnabled.
 */
package app.device.listeners

import android.content.Intent
import android.view.View
import app.task.TaskRunnable
import com.sollavia.kps.MainActivity
import com.sollavia.kps.R
import com.sollavia.kps.device.activity.AddNewLockActivity3
import com.sollavia.kps.event.EventOrder
import com.sollavia.kps.event.RefreshLockEvent
import com.sollavia.kps.model.LockOperateType
import com.sollavia.kps.util.MyUtil
import org.greenrobot.eventbus.EventBus
import rx.functions.Action1

class LockOperateResultAction(private val activity: AddNewLockActivity3) : Action1<Any> {
    override fun call(o: Any?) {
        val res = o as Long?
        if (activity.operateType == LockOperateType.READ_LOCK_CAPACITY && activity.lockBleMac != null) {
            // operateType is cleared before posting, so a second callback falls into the else
            // branch and the order is not sent twice.
            activity.operateType = null
            // The order is the capacity command for currentLock, encrypted with the transfer AES
            // key taken from the same lock and addressed by its MAC.
            EventBus.getDefault().post(
                EventOrder(
                    activity.lockBleMac!!, LockOperateType.READ_LOCK_CAPACITY,
                    MyUtil.encrypt(MyUtil.getLockCapacityOrder(activity.currentLock), MyUtil.getTransAesKey(activity.currentLock))
                )
            )
        }else{
            // With state text disabled the bind ends (scan stopped, a new lock's link dropped), the
            // loading indicators are hidden, the lock lists are refreshed and bind_error_2 is shown.
            if (!activity.stateTextEnabled){
                // The TaskRunnable runs at once on the current thread rather than being posted.
                TaskRunnable(activity, activity.getString(R.string.bind_error_2), 2).run()
                activity.binding.tvMBtnTip.visibility = View.GONE
                activity.binding.ivMBtnTip.visibility = View.GONE
                activity.binding.ivLoading.clearAnimation()
                activity.binding.ivLoading.visibility = View.GONE

                EventBus.getDefault().post(RefreshLockEvent())
                activity.showMessage(activity.getString(R.string.bind_error_2))
            }else{
                // When state text is enabled, MainActivity starts with the boolean extra set to
                // true under the EXTRA_DATA key, and this screen finishes so that back does not
                // return to it.
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", true)
                activity.startActivity(intent)
                activity.finish()
            }

        }
    }
}
