/*
 * Runs one of several unrelated screen actions when an RxJava stream emits, chosen by the integer
 * kind given at construction. The emitted value is never read. Each branch casts target to the
 * screen it expects, so a kind paired with the wrong target throws ClassCastException at the first
 * emission. Kinds 0 to 5 have their own branches, and every other value falls through to the
 * settings-fragment branch, so no kind is rejected.
 */
package app.device.listeners

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.TimePickerView
import com.sollavia.kps.R
import com.sollavia.kps.device.activity.AddNewLockActivity1
import com.sollavia.kps.device.activity.AddNewLockActivity2
import com.sollavia.kps.device.activity.GenerateCodeActivity
import com.sollavia.kps.device.activity.UserListActivity1
import com.sollavia.kps.login.AccountInfo
import com.sollavia.kps.login.LoginActivity
import com.sollavia.kps.login.RegisterOneActivity
import com.sollavia.kps.login.RegisterTwoActivity
import com.sollavia.kps.model.UserType
import com.sollavia.kps.qrcode.QrCodeActivity
import com.sollavia.kps.qrcode.QrCodeHistoryActivity
import com.sollavia.kps.settings.MySettingsFragment
import com.sollavia.kps.util.LogUtil
import com.finddreams.languagelib.MultiLanguageUtil
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import java.util.Calendar

class ActionConsumer(
    val target: Any,
    val kind: Int
) : Consumer<Any?> {

    override fun accept(o: Any?) {
        when (kind) {
            // Request code 1 ties the lock-adding step's result back to AddNewLockActivity2's
            // result handling.
            0 -> {
                val activity0 = target as AddNewLockActivity2
                activity0.startActivityForResult(
                    Intent(activity0, AddNewLockActivity1::class.java),
                    1
                )
            }
            1 -> {
                val activity1 = target as GenerateCodeActivity
                LogUtil.e(
                    activity1.TAG,
                    "tvStartTime"
                )
                // Both calendars start at the current moment and only the fields set below change,
                // so the range keeps today's date and the current seconds.
                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                var withSeconds: Boolean
                if (activity1.selectedCodeLength == activity1.codeLength10) {
                    withSeconds = false
                    // Each stored byte's hex digits are read as a decimal number. A byte 0x14
                    // becomes the string 14 and then hour 14, and the next byte gives the minute
                    // the same way.
                    var hour = Integer.toHexString(activity1.mLock.temporaryPasswordTime[0].toInt())
                    startDate.set(Calendar.HOUR_OF_DAY, hour.toInt())
                    hour = Integer.toHexString(activity1.mLock.temporaryPasswordTime[1].toInt())
                    startDate.set(Calendar.MINUTE, hour.toInt())
                } else {
                    // Outside the 10-length code, the range starts at today's midnight and the
                    // fourth and fifth picker columns are shown.
                    withSeconds = true
                    startDate.set(Calendar.HOUR_OF_DAY, 0)
                    startDate.set(Calendar.MINUTE, 0)
                }
                // The 1000L makes the product a Long: 60*24*60*60 is 5,184,000 as an Int, and
                // times 1000 it is 5,184,000,000, which is past the Int range.
                endDate.timeInMillis = System.currentTimeMillis() + 60 * 24 * 60 * 60 * 1000L // 60 days
                // The fourth and fifth column flags follow withSeconds. The chosen time goes to
                // TimeSelectCallback, and the wheel opens at selectedDate, limited to startDate
                // through endDate.
                TimePickerView.Builder(activity1, TimeSelectCallback(activity1))
                    .setType(booleanArrayOf(true, true, true, withSeconds, withSeconds, false))
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(Color.DKGRAY)
                    .setContentSize(21)
                    .setDate(activity1.selectedDate)
                    .setRangDate(startDate, endDate)
                    .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                    .setDecorView(null)
                    .setMintenuAccuracy(10)
                    .build()
                    .show()
            }
            2 -> {
                val activity2 = target as UserListActivity1
                // savedIntent is reused across clicks, so these puts overwrite any earlier values
                // under the same keys.
                activity2.savedIntent.putExtra(
                    "KEY_USER_TYPE",
                    activity2.converter.convertToDatabaseValue(
                        UserType.USER_TYPE_FINGERPRINT
                    )
                )
                activity2.savedIntent.putExtra(
                    "KEY_TITLE",
                    activity2.getString(R.string.user_fingerprint_list)
                )
                activity2.startActivity(activity2.savedIntent)
            }
            3 -> {
                val activity3 = target as LoginActivity
                // Switches the login screen to its fingerprint layout by hiding the app-lock and
                // passcode layouts.
                activity3.binding.appLockLayout.visibility = View.GONE
                activity3.binding.layoutPasscode.visibility = View.GONE
                activity3.binding.layoutFingerprint.visibility = View.VISIBLE
                // tvChange2 is shown only when the passcode preference is stored as true; an
                // absent key counts as false.
                if (activity3.sharedPreferences.getBoolean(
                        "KEY_USE_PASS_CODE", false
                    )
                ) {
                    activity3.binding.tvChange2.visibility = View.VISIBLE
                } else {
                    activity3.binding.tvChange2.visibility = View.GONE
                }
            }
            4 -> {
                val activity4 = target as RegisterOneActivity
                // 首先获取到第一个Edittext的内容
                val firstName =
                    activity4.binding.etFirstName.text.toString()
                val lastName =
                    activity4.binding.etLastName.text.toString()
                val phoneNumber =
                    activity4.binding.etPhoneNumber.text.toString()

                // 判断内容是否为空
                if (TextUtils.isEmpty(firstName)) {
                    // Empty first and last names show the same message. Checks stop at the first
                    // empty field, in the order first name, last name, phone.
                    activity4.showToast(R.string.Name_edittext_null)
                } else if (TextUtils.isEmpty(lastName)) {
                    activity4.showToast(R.string.Name_edittext_null)
                } else if (TextUtils.isEmpty(phoneNumber)) {
                    activity4.showToast(R.string.phone_editText_null)
                } else {
                    val accountInfo = AccountInfo(
                        firstName,
                        lastName,
                        activity4.countryCode,
                        phoneNumber
                    )
                    // The account is written as JSON before the language change and navigation,
                    // whatever the next screen does.
                    activity4.sharedPreferences!!.edit()
                        .putString(
                            "KEY_ACCOUNT_INFO",
                            Gson().toJson(accountInfo)
                        ).apply()
                    val language =
                        activity4.binding.spinnerSelectLanguage.selectedItem.toString()
                    var lang: Int
                    // The spinner's text is matched against the localized names: follow system
                    // gives 0, English 1, Simplified Chinese 2, Traditional Chinese 3, Japanese 4.
                    lang =
                        if (language == activity4.getString(R.string.Language_Follow_System)) {
                            0
                        } else if (language == activity4.getString(R.string.Language_Simplified_Chinese)) {
                            2
                        } else if (language == activity4.getString(R.string.Language_Traditional_Chinese)) {
                            3
                        } else if (language == activity4.getString(R.string.Language_English)) {
                            1
                        } else if (language == activity4.getString(R.string.Language_Japanese)) {
                            4
                        } else {
                            // Unmatched text falls back to 1, the same value as English.
                            1
                        }
                    // The language is applied before RegisterTwoActivity starts. This screen is
                    // not finished, so it stays in the back stack.
                    MultiLanguageUtil.getInstance().updateLanguage(lang)
                    val intent = Intent(activity4, RegisterTwoActivity::class.java)
                    activity4.startActivity(intent)
                }
            }
            // Kind 5 passes the QR screen to the static saveWithPermission helper.
            5 -> QrCodeActivity.saveWithPermission(target as QrCodeActivity)
            else -> {
                // Every other kind, negatives included, expects MySettingsFragment and uses its
                // host activity as the Intent context.
                val activity6 = target as MySettingsFragment
                activity6.startActivity(
                    Intent(
                        activity6.activity,
                        QrCodeHistoryActivity::class.java
                    )
                )
            }
        }
    }


}
