package com.sollavia.kps.device.activity

import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.R
import com.sollavia.kps.event.RefreshLockEvent
import com.sollavia.kps.event.UnBindEvent
import com.sollavia.kps.event.UnbindResultEvent
import com.sollavia.kps.model.MyLock
import org.greenrobot.eventbus.EventBus

/**
 * Confirm callback of the unbind dialog in DeviceInfoActivity. A lock that is neither
 * scanned nor connected over UART is only marked as deleted locally.
 *
 * @param dialog the unbind dialog
 * @param activity that this action in DeviceInfoActivity
 * @param lock the lock to unbind
 */
internal class UnbindConfirmAction(
    private val dialog : MaterialDialog,
    private val activity: DeviceInfoActivity,
    private val lock: MyLock
) : Function1<MaterialDialog, Unit> {

    override fun invoke(it: MaterialDialog) {
        // The unbind dialog passed in is dismissed explicitly before the progress dialog replaces
        // it.
        dialog.dismiss()
        // A lock with isReadMessage gets the read-message timeout instead of the normal one.
        activity.showOperateDialog("", R.string.operate_unbind, if (lock.isReadMessage
                ) activity.OPERATE_TIMEOUT_READ_MESSAGE else activity.OPERATE_TIMEOUT_NORMAL)
        // The unbind command is sent only when the lock is reachable. Its outcome comes back as
        // UnbindResultEvent.
        if (lock.isScaned || lock.isUartConnected) {
            EventBus.getDefault()
                .post(UnBindEvent(lock.lockBleMac, lock.mid))
        } else {
            // Otherwise the lock is only soft-deleted, so queries filtering IsDelete 0 skip it.
            // The list is refreshed and a success result is posted before this screen closes.
            lock.isDelete=1
            activity.dao.update(lock)
            activity.operateDialog?.dismiss()
            EventBus.getDefault().post(RefreshLockEvent())
            EventBus.getDefault().post(UnbindResultEvent(true, true, true))
            activity.finish()
        }
    }
}
