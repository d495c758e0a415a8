/*
 * Handles two DeviceInfoActivity actions. Action 0 lets an accepted admin start a time sync by
 * posting a SyncTimeEvent on EventBus. Any other action asks the user to confirm unbinding the
 * current lock.
 */
package com.sollavia.kps.device.activity

import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.R
import com.sollavia.kps.event.SyncTimeEvent
import com.sollavia.kps.util.MyUtil
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class DeviceInfoActionConsumer (val activity: DeviceInfoActivity,
                                val action: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        when (action) {

            0 -> {
                val lock = activity.lock!!
                if (MyUtil.isAdmin(lock.mid)) {
                    // The progress dialog opens before the event is posted. Whichever EventBus
                    // subscriber handles SyncTimeEvent receives the lock's BLE MAC.
                    activity.showOperateDialog("", R.string.Synchronizing)
                    EventBus.getDefault().post(SyncTimeEvent(lock.lockBleMac))
                } else {
                    activity.showToast(R.string.error_code_D2)
                }
            }

            else -> {
                val lock = activity.lock
                // Unlike action 0, a missing lock here is skipped silently instead of throwing.
                if (lock != null) {
                    // 锁既未被扫描到也未通过串口连接时，使用另一条解绑提示
                    val hintResource: Int
                    // The unbind_tip_2 message is used only when the lock is neither scanned nor
                    // UART-connected.
                    if (!lock.isScaned && !lock.isUartConnected) {
                        hintResource = R.string.unbind_tip_2
                    } else {
                        hintResource = R.string.unbind_tip
                    }

                    MaterialDialog(activity).show {
                        title(R.string.Unbind_this_Device)
                        message(hintResource)
                        // Inside `show`, `this` is the MaterialDialog, so UnbindConfirmAction
                        // receives the dialog together with the activity and the lock.
                        positiveButton(R.string.Sure,click = UnbindConfirmAction(this, activity,lock))
                        negativeButton(android.R.string.cancel)
                    }
                }

            }

        }
    }

}
