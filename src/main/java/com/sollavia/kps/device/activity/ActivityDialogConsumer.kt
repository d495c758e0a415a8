/*
 * An RxJava Consumer that runs one of nine dialog-related actions, chosen by actionId, against a
 * screen passed as an untyped target. The emitted value is ignored, and each branch casts the
 * target to its expected screen before acting. Actions include finishing screens, showing
 * confirmation dialogs, posting a sync event on EventBus and opening follow-up activities. Any id
 * outside 0 to 7 goes to the else branch, which expects SetExpressLoginActivity.
 */
package com.sollavia.kps.device.activity

import android.content.Intent

import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.LicenseDetailActivity
import com.sollavia.kps.R
import com.sollavia.kps.event.SyncMessageStartEvent
import com.sollavia.kps.login.LoginActivity
import com.sollavia.kps.login.RegisterThreeActivity
import com.sollavia.kps.login.SetPassCodeActivity
import com.sollavia.kps.model.UserType
import com.sollavia.kps.profile.MyProfileFragment
import com.sollavia.kps.settings.MySettingsFragment
import com.sollavia.kps.settings.activity.SetExpressLoginActivity
import com.sollavia.kps.util.MyUtil
import com.kongzue.dialogx.dialogs.MessageDialog

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

class ActivityDialogConsumer(val target: Any?, val actionId: Int) :
    Consumer<Any> {
    override fun accept(o: Any) {
        when (actionId) {
            0 -> {
                val addNewLockActivity2 = this.target as AddNewLockActivity2

                addNewLockActivity2.finish()
                return
            }
            1 -> {
                val deviceInfoActivity = this.target as DeviceInfoActivity

                // lock!! throws if the lock is unset. Only a lock whose mid passes MyUtil.isAdmin
                // gets the confirmation dialog; others get the D2 error toast.
                if (MyUtil.isAdmin(deviceInfoActivity.lock!!.mid)) {
                    val dialog = MaterialDialog(deviceInfoActivity)
                    dialog.title(R.string.tip, null)
                    dialog.message(R.string.Double_Confirm_Tip, null, null)
                    // The time picker opens only from the positive button. Cancel does nothing.
                    dialog.positiveButton(R.string.Update, null, TemporaryPasswordTimeDialogAction(deviceInfoActivity))
                    dialog.negativeButton(android.R.string.cancel, null, null)
                    dialog.show()
                } else {
                    deviceInfoActivity.showToast(R.string.error_code_D2)
                }

                return
            }
            2 -> {
                val messageActivity = this.target as MessageActivity
                // The progress dialog uses an empty title and the read-message timeout, and it is
                // shown before the event is posted. SyncMessageStartEvent carries the lock's BLE
                // MAC and true to subscribers on the default bus.
                messageActivity.showOperateDialog(
                    "",
                    R.string.Synchronizing,
                    messageActivity.OPERATE_TIMEOUT_READ_MESSAGE
                )
                val bus = EventBus.getDefault()
                bus.post(SyncMessageStartEvent(messageActivity.lock.lockBleMac, true))
                return
            }
            3 -> {
                val userListActivity = this.target as UserListActivity1
                // Same savedIntent pattern as the password list, but with the combination user
                // type and title.
                userListActivity.savedIntent.putExtra(
                    "KEY_USER_TYPE",
                    userListActivity.converter.convertToDatabaseValue(UserType.USER_TYPE_COMBINATION)
                )
                userListActivity.savedIntent.putExtra(
                    "KEY_TITLE",
                    userListActivity.getString(R.string.user_combination_list)
                )
                userListActivity.startActivity(userListActivity.savedIntent)
                return
            }
            4 -> {
                val loginActivity = this.target as LoginActivity
                loginActivity.startFingerprint()
                return
            }
            5 -> {
                val registerThreeActivity = this.target as RegisterThreeActivity
                registerThreeActivity.finish()
                return
            }
            6 -> {
                val myProfileFragment = this.target as MyProfileFragment
                val activity = myProfileFragment.activity
                val intent = Intent(activity, LicenseDetailActivity::class.java)
                intent.putExtra(LicenseDetailActivity.KEY_TYPE, LicenseDetailActivity.TYPE_LICENSE)
                myProfileFragment.startActivity(intent)
                return
            }
            7 -> {
                val mySettingsFragment = this.target as MySettingsFragment
                // Both button listeners return false, which in DialogX lets the dialog dismiss
                // after the click. Only OK runs MyUtil.logout().
                MessageDialog.show(
                    mySettingsFragment.getString(R.string.user_logout),
                    mySettingsFragment.getString(R.string.logout_tip)
                )
                    .setOkButton(mySettingsFragment.getString(R.string.sure)) { _, _ ->
                        MyUtil.logout()
                        false
                    }
                    .setCancelButton(mySettingsFragment.getString(R.string.cancel)) { _, _ ->
                        false
                    }
                return
            }
            else -> {
                val setExpressLoginActivity = this.target as SetExpressLoginActivity
                val intent = Intent(setExpressLoginActivity, SetPassCodeActivity::class.java)
                // false tells SetPassCodeActivity it is not in the registration flow. Request code
                // 0 identifies its result here.
                intent.putExtra("KEY_IS_REGISTER", false)
                setExpressLoginActivity.startActivityForResult(intent, 0)
                return
            }
        }
    }
}
