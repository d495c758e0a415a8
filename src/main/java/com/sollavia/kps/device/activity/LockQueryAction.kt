/*
 * Receives the result of the SID query started by ActivityActionConsumer2 action 0. A non-null
 * lock means an undeleted lock with that SID already exists, so the user must confirm before
 * continuing. Null goes straight to step 3.
 */
package com.sollavia.kps.device.activity

import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.R
import com.sollavia.kps.model.MyLock
import rx.functions.Action1

class LockQueryAction(val activity: AddNewLockActivity2) : Action1<MyLock>{

    override fun call(mylock: MyLock?) {
        if(mylock != null) {
            MaterialDialog(activity).show {
                title(R.string.repeat_bind_title)
                message(R.string.repeat_bind_content)
                positiveButton(R.string.go_on,click = ShowDialogConfirmAction(mylock,activity))
                negativeButton(android.R.string.cancel)
            }
        }else{
            // Both `!!` values are non-null here, because action 0 set lockName and houseAddress
            // from text fields before starting the query.
            activity.goToAddLockStep3(activity.lockName!!,activity.houseAddress!!)
        }
    }


}
