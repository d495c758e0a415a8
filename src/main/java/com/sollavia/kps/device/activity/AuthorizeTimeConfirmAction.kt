package com.sollavia.kps.device.activity

import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.R
import com.sollavia.kps.event.SetAuthorizeTimeEvent
import org.greenrobot.eventbus.EventBus

/**
 * Dialog callback that asks to synchronize the authorize time of the lock shown in DeviceInfoActivity.
 *
 * @param activity that this action in DeviceInfoActivity
 */
internal class AuthorizeTimeConfirmAction(private val activity: DeviceInfoActivity) : Function1<MaterialDialog, Unit> {
    /**
     * The operate dialog is shown before posting because the result handler drops results when a
     * hidden operate dialog exists. Needs lock to be set.
     */
    override fun invoke(it: MaterialDialog) {
        activity.showOperateDialog("", R.string.Synchronizing)
        EventBus.getDefault().post(SetAuthorizeTimeEvent(activity.lock!!.lockBleMac))
    }
}
