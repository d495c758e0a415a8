/*
 * Runs one screen action, chosen by an integer code, whenever an RxJava stream emits, and ignores
 * the emitted value. The target must be the exact activity or fragment that its code expects,
 * because each branch casts it and a mismatch throws ClassCastException. The actions include
 * finishing a screen, opening another screen with extras, picking a firmware file, toggling filter
 * views, and clearing new-message records for a lock before showing its history.
 */
package app.handlers

import android.content.Intent
import android.view.View
import com.sollavia.kps.App
import com.sollavia.kps.LicenseDetailActivity
import com.sollavia.kps.device.activity.AddNewLockActivity1
import com.sollavia.kps.device.activity.AddNewLockActivity3
import com.sollavia.kps.device.activity.CodeDetailActivity
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.device.activity.GenerateCodeActivity
import com.sollavia.kps.device.activity.MessageActivity
import com.sollavia.kps.device.activity.OperateActivity
import com.sollavia.kps.device.activity.UserListActivity1
import com.sollavia.kps.device.dfu.DfuActivity
import com.sollavia.kps.device.ota.OTAActivity
import com.sollavia.kps.login.RegisterOneActivity
import com.sollavia.kps.model.DaoSession
import com.sollavia.kps.model.MyMessage
import com.sollavia.kps.model.MyMessageDao
import com.sollavia.kps.model.MyNewMessageDao
import com.sollavia.kps.settings.MySettingsFragment
import com.sollavia.kps.settings.activity.SetTimeFormatActivity
import com.sollavia.kps.util.LogUtil
import io.reactivex.functions.Consumer

class ActivityActionConsumer(val target: Any, val type: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        // Any code not matched below, including unknown values, falls through to the
        // settings-fragment branch at the end.
        when (type) {
            ACTION_FINISH_AddNewLockActivity1 -> (target as AddNewLockActivity1).finish()
            ACTION_FINISH_AddNewLockActivity3 -> (target as AddNewLockActivity3).finish()
            ACTION_FINISH -> (target as LicenseDetailActivity).finish()
            ACTION_SHOW_LICENSE -> (target as RegisterOneActivity).startActivity(
                Intent(target as RegisterOneActivity, LicenseDetailActivity::class.java).apply {
                    putExtra(
                        LicenseDetailActivity.KEY_TYPE,
                        LicenseDetailActivity.TYPE_LICENSE
                    )
                })
            // lock must already be set on the DeviceInfoActivity, or the !! throws a
            // NullPointerException; the id is sent as a Long under KEY_DEVICE_ID.
            ACTION_GO_TO_UserListActivity -> (target as DeviceInfoActivity).run {
                startActivity(
                    Intent(
                        this,
                        UserListActivity1::class.java
                    ).apply {
                        putExtra("KEY_DEVICE_ID", lock!!.id.toLong())
                        putExtra("KEY_BLUETOOTH_MID", lock!!.mid)
                    })
            }
            ACTION_OPT_NEW_FW -> {
                val activity = target as DfuActivity
                //let the user pick a firmware zip file
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "application/zip"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // The picker starts only when some app can resolve the intent, which avoids
                // ActivityNotFoundException; the chosen file comes back to the DfuActivity with
                // request code 1.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivityForResult(intent, 1)
                }
            }
            ACTION_OTA -> (target as OTAActivity).onStartOtaButtonClick()
            ACTION_CODE_DETAIL -> (target as CodeDetailActivity).showDeleteDialog()
            ACTION_ACTIVITY_FINISH -> (target as GenerateCodeActivity).finish()
            ACTION_TOGGLE_TIME_FILTER -> {
                // This works as a two-state switch: if the time wheel is visible, it is hidden and
                // the download-all row comes back; otherwise the time wheel replaces the type
                // wheel and the download-all row.
                if ((target as MessageActivity).binding.wheelTimeType.visibility == View.VISIBLE) {
                    target.binding.wheelTimeType.visibility = View.GONE
                    target.binding.layoutDownloadAll.visibility = View.VISIBLE
                } else {
                    //display time filter
                    target.binding.wheelTimeType.visibility = View.VISIBLE
                    target.binding.wheelType.visibility = View.GONE
                    target.binding.layoutDownloadAll.visibility = View.GONE
                    // Each time the wheel is shown, it is positioned at the activity's
                    // timeFilterIndex.
                    target.binding.wheelTimeType.currentItem = target.timeFilterIndex
                }
            }
            // When currentLock is null, nothing happens, not even navigation.
            ACTION_ACTIVITY_HISTORY -> (target as OperateActivity).currentLock?.let {
                //clear the new message in database.
                val session: DaoSession = (target.application as App).daoSession!!
                val dao = session.myNewMessageDao
                val builder = dao.queryBuilder()
                // The join links each new-message row to its MyMessage through MessageId, so the
                // LockId filter on MyMessage selects only the new-message rows of this lock.
                builder.join(
                    MyNewMessageDao.Properties.MessageId, MyMessage::class.java
                ).where(MyMessageDao.Properties.LockId.eq(it.id))
                val query = builder.list()
                // deleteInTx removes the rows in one transaction, and the check skips it when
                // there is nothing to delete.
                if (!query.isEmpty()) {
                    LogUtil.e(target.TAG, "delete : " + query.size)
                    dao.deleteInTx(query)
                }
                // The delete runs before navigation on the same thread, so the rows are removed
                // before MessageActivity is started with the lock id.
                target.startActivity(
                    Intent(target as OperateActivity, MessageActivity::class.java).apply {
                        putExtra(
                            "com.sollavia.kps.Constant.EXTRA_DATA",
                            it.id.toLong()
                        )
                    })
            }
            else -> (target as MySettingsFragment).startActivity(
                Intent(
                    target.activity,
                    SetTimeFormatActivity::class.java
                )
            )
        }
    }

    companion object {

        @JvmField
        val ACTION_FINISH_AddNewLockActivity1: Int = 1

        @JvmField
        val ACTION_FINISH_AddNewLockActivity3: Int = 2

        @JvmField
        val ACTION_FINISH: Int = 0

        @JvmField
        val ACTION_SHOW_LICENSE: Int = 10

        @JvmField
        val ACTION_GO_TO_UserListActivity: Int = 4

        @JvmField
        val ACTION_OPT_NEW_FW: Int = 8

        @JvmField
        val ACTION_OTA: Int = 9

        @JvmField
        val ACTION_CODE_DETAIL: Int = 3

        @JvmField
        val ACTION_ACTIVITY_FINISH: Int = 5

        @JvmField
        val ACTION_TOGGLE_TIME_FILTER: Int = 6

        @JvmField
        val ACTION_ACTIVITY_HISTORY: Int = 7
    }
}
