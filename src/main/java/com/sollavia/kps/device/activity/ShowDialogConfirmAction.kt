/*
 * Runs as a MaterialDialog callback: posts a ReBindEvent for the given lock, then moves
 * AddNewLockActivity2 on to step three.
 */
package com.sollavia.kps.device.activity

import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.event.ReBindEvent
import com.sollavia.kps.model.MyLock
import org.greenrobot.eventbus.EventBus

internal class ShowDialogConfirmAction(
    private val myLock: MyLock
    , private val activity: AddNewLockActivity2
) : (
    MaterialDialog
) -> Unit {

    override fun invoke(it: MaterialDialog) {
        EventBus.getDefault()
            .post(
                ReBindEvent(
                    myLock
                )
            )
        // Throws if lockName or houseAddress is still null when the dialog confirms.
        activity.goToAddLockStep3(activity.lockName!!, activity.houseAddress!!)
    }

}
