package com.sollavia.kps.device.activity

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Dialog callback that shows the temporary password time picker in DeviceInfoActivity.
 *
 * @param activity that this action in DeviceInfoActivity
 */
internal class TemporaryPasswordTimeDialogAction(private val activity: DeviceInfoActivity) : Function1<MaterialDialog, Unit> {
    /**
     * The dialog argument is unused. The picker reads the activity's lock, which must be set.
     */
    override fun invoke(it: MaterialDialog) {
        activity.setTemporaryPasswordTime()
    }

}
