/*
 * Collects every checked message from the message activity's adapter and deletes them from the
 * database in one transaction. It delivers the outcome to SwitchActionHandler on the main thread
 * once the dialog action fires.
 */
package com.sollavia.kps.device.activity

import app.device.listeners.SwitchActionHandler

import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.model.MyMessage

import rx.android.schedulers.AndroidSchedulers

internal class DeleteMessagesAction(private val activity: MessageActivity) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        val adapter = activity.messageAdapter
        val list = ArrayList<MyMessage>()
        adapter.data.forEach {
            if (it.isChecked) {
                list.add(it.message)
            }
        }
        activity.myMessageDao.rx().deleteInTx(list)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SwitchActionHandler(activity, 0))
    }
}
