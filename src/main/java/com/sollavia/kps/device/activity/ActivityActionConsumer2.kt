/*
 * Handles several unrelated UI actions through one RxJava Consumer: the integer `action` picks a
 * branch, and that branch casts `target` to the one screen type it expects. If the pair does not
 * match, a ClassCastException is thrown. The emitted value is ignored. Branch 0 checks the
 * add-lock form in a fixed order, then runs an rx query by SID whose result goes to
 * LockQueryAction. The other branches open confirmation dialogs, start activities, switch login
 * views or save the edited profile.
 */
package com.sollavia.kps.device.activity

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.App
import com.sollavia.kps.MainActivity
import com.sollavia.kps.R
import com.sollavia.kps.login.LoginActivity
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.model.UserType
import com.sollavia.kps.profile.EditProfileActivity
import com.sollavia.kps.settings.MySettingsFragment
import com.sollavia.kps.settings.activity.AboutActivity
import com.sollavia.kps.util.MyUtil
import com.finddreams.languagelib.MultiLanguageUtil
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import rx.android.schedulers.AndroidSchedulers

/**
 * The type of `target` must match the `action` value: 0 AddNewLockActivity2, 1 CodeListActivity, 2
 * DeviceInfoActivity, 3 MessageActivity, 4 UserListActivity1, 5 LoginActivity, 6
 * EditProfileActivity. Every other value falls to MySettingsFragment.
 */
class ActivityActionConsumer2 (val target: Any,
                               val action: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        when (action) {

            0 -> {
                val activity = target as AddNewLockActivity2
                // Without READ_PHONE_STATE this branch only requests the permission and does
                // nothing else, so the form is not processed on this call.
                if(!MyUtil.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)){
                    activity.getPermission()
                }else {
                    activity.imei = MyUtil.getImei(activity)
                    activity.sid = activity.binding.etSid.text.toString()
                    // The SID must be exactly 11 characters, and its first character is then
                    // dropped. For example, an 11-character entry "A1234567890" becomes the
                    // 10-character "1234567890".
                    if (activity.sid.length != 11) {
                        activity.showToast(R.string.Scan_the_QR_code)
                    } else {
                        activity.sid = activity.sid.substring(1)
                        if (activity.productModel == null) {
                            activity.productModel = activity.binding.etLockModel.text.toString()
                        }
                        if (TextUtils.isEmpty(activity.productModel)) {
                            activity.productModel = ""
                        }
                        activity.lockName = activity.binding.etLockName.text.toString()
                        // The form is checked in this order, and only the first failure is
                        // reported: empty name, repeated name, then empty address.
                        if (activity.lockName!!.length != 0) {

                            val sid = activity.sid
                            val lockName = activity.lockName
                            // 同名但 SID 不同的锁视为重名
                            val nameRepeated = ((activity.application as App).daoSession!!.myLockDao
                                    .queryBuilder().where(MyLockDao.Properties.IsDelete.eq(0)).list()
                                    .any { it.lockName == lockName && sid != it.lockSid })
                            // The name check loads every lock whose IsDelete is 0 synchronously on
                            // the calling thread and scans them in memory.
                            if (nameRepeated) {
                                activity.showToast(R.string.Lock_Name_Repeat)
                                return
                            }
                            activity.houseAddress = activity.binding.etHouseAddress.text.toString()
                            // Once the address is non-empty, a unique() query for a lock with this
                            // SID and IsDelete 0 is observed on the main thread. LockQueryAction
                            // receives the match, or null if there is none.
                            if (activity.houseAddress!!.length == 0) {
                                activity.showToast(R.string.House_Address_Null)
                                return
                            }
                            (activity.application as App).daoSession!!.myLockDao
                                    .queryBuilder()
                                    .where(MyLockDao.Properties.LockSid.eq(activity.sid),MyLockDao.Properties.IsDelete.eq(0))
                                    .rx().unique()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(LockQueryAction(activity))
                        } else {
                            activity.showToast(R.string.Lock_Name_Null)
                        }
                    }
                }
            }

            1 -> {
                val activity = target as CodeListActivity
                val intent = Intent(activity, GenerateCodeActivity::class.java)
                // The lock id is stored under this literal extra key, and GenerateCodeActivity has
                // to read it with the same string.
                intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", activity.lock.id)
                activity.startActivity(intent)

            }

            2 -> {
                val activity = target as DeviceInfoActivity
                val lock = activity.lock!!
                // `lock!!` throws if the activity has no lock. Only when MyUtil.isAdmin accepts
                // the lock's mid is the dialog shown; any other mid gets the D2 error toast.
                if (MyUtil.isAdmin(lock.mid)) {
                    MaterialDialog(activity).show {
                        title(R.string.tip)
                        message(R.string.Double_Confirm_Tip)
                        // AuthorizeTimeConfirmAction runs only on the positive click; cancel just
                        // closes the dialog.
                        positiveButton(R.string.Update,click = AuthorizeTimeConfirmAction(activity))
                        negativeButton(android.R.string.cancel)
                    }
                } else {
                    activity.showToast(R.string.error_code_D2)
                }

            }

            //删除消息
            3 -> {
                val activity = target as MessageActivity
                MaterialDialog(activity).show {
                    title(R.string.Delete)
                    message(R.string.delete_message_tip)
                    // Messages are deleted only when DeleteMessagesAction runs on confirmation.
                    positiveButton(R.string.Delete, click = DeleteMessagesAction(activity))
                    negativeButton(android.R.string.cancel)
                }
            }

            //查看用户卡片
            4 -> {
                val activity = target as UserListActivity1
                // `savedIntent` is reused across launches, so extras from earlier launches stay on
                // it unless they are overwritten here. The user type is stored as the converter's
                // database value, not as the enum.
                activity.savedIntent.putExtra("KEY_USER_TYPE", activity.converter.convertToDatabaseValue(UserType.USER_TYPE_CARD))
                activity.savedIntent.putExtra("KEY_TITLE", activity.getString(R.string.user_card_list))
                activity.startActivity(activity.savedIntent)
            }

            //切换为密码输入界面
            5 -> {
                val activity = target as LoginActivity
                // The app-lock and fingerprint views are hidden and the passcode layout is shown.
                // tvChange1 appears only if the KEY_USE_FINGERPRINT preference is true, and the
                // preference is treated as false when absent.
                activity.binding.appLockLayout.visibility = View.GONE
                activity.binding.layoutFingerprint.visibility = View.GONE
                val useFingerprint = activity.sharedPreferences.getBoolean("KEY_USE_FINGERPRINT", false)
                if (useFingerprint) {
                    activity.binding.tvChange1.visibility = View.VISIBLE
                } else {
                    activity.binding.tvChange1.visibility = View.GONE
                }
                activity.binding.layoutPasscode.visibility = View.VISIBLE
            }

            //保存修改信息
            6 -> {
                val activity = target as EditProfileActivity


                val firstName = activity.binding.etFirstName.text.toString()
                val lastName = activity.binding.etLastName.text.toString()
                val phone = activity.binding.etPhoneNumber.text.toString()

                // The first empty field stops the save. An empty first name and an empty last name
                // show the same message.
                if (TextUtils.isEmpty(firstName)) {
                    activity.showToast(R.string.Name_edittext_null)
                } else if (TextUtils.isEmpty(lastName)) {
                    activity.showToast(R.string.Name_edittext_null)
                } else if (TextUtils.isEmpty(phone)) {
                    activity.showToast(R.string.phone_editText_null)
                } else {

                    activity.accountInfo.firstName = firstName
                    activity.accountInfo.lastName = lastName
                    activity.accountInfo.phoneNumber = phone
                    activity.accountInfo.countryCode = activity.countryCode

                    // The comparison has to run before updateLanguage below. After that call the
                    // current type would equal the selection, and the restart branch could not be
                    // reached.
                    val languageChanged = MultiLanguageUtil.getInstance().getLanguageType() != activity.getSelectedLanguageType()
                    val sharedPreferences = (activity.sharedPreferences!!)
                    // The whole accountInfo object is written as JSON under KEY_ACCOUNT_INFO.
                    // `apply()` commits the write in the background.
                    sharedPreferences.edit().putString("KEY_ACCOUNT_INFO", Gson().toJson(activity.accountInfo)).apply()
                    MultiLanguageUtil.getInstance().updateLanguage(activity.getSelectedLanguageType())
                    // After a language change, MainActivity is started with clear-top and
                    // clear-task flags. Without a change, only this screen finishes.
                    if (languageChanged) {
                        val intent = Intent(activity, MainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        activity.startActivity(intent)
                    } else {
                        activity.finish()
                    }
                }

            }

            else -> {
                val fragment = target as MySettingsFragment
                fragment.startActivity(Intent(fragment.activity, AboutActivity::class.java))
            }

        }
    }

}
