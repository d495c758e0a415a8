/*
 * An RxJava Consumer that runs one fixed UI action, chosen by actionId, against a screen passed in
 * as an untyped target. Each branch casts the target to the screen it expects. It then starts
 * another activity, opens a share chooser, updates views or saves a code history to
 * SharedPreferences. The emitted value is never read, so every emission repeats the same action.
 * Any actionId outside 0 to 8 falls to the else branch, which expects a MySettingsFragment. A
 * target that does not match its branch throws at the cast.
 */
package com.sollavia.kps.device.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View

import com.donkingliang.imageselector.utils.ImageSelector
import com.sollavia.kps.LicenseDetailActivity
import com.sollavia.kps.R
import com.sollavia.kps.areaCode.AreaCodeActivity
import com.sollavia.kps.device.bean.MyCode
import com.sollavia.kps.device.dfu.DfuActivity
import com.sollavia.kps.device.ota.OTAActivity
import com.sollavia.kps.login.RegisterOneActivity
import com.sollavia.kps.model.UserType
import com.sollavia.kps.profile.EditProfileActivity
import com.sollavia.kps.settings.MySettingsFragment
import com.sollavia.kps.settings.activity.SetAlertSoundActivity
import com.google.gson.Gson
import com.google.gson.JsonParser

import io.reactivex.functions.Consumer

import java.util.ArrayList

/**
 * target and actionId are fixed at construction, so one instance is tied to one action on one
 * screen.
 */
class ActivityActionConsumer(val target: Any?, val actionId: Int) :
    Consumer<Any> {
    /**
     * The parameter o is ignored, so any Rx item (a click, a Unit) triggers the action.
     */
    override fun accept(o: Any) {
        when (actionId) {
            0 -> {
                val addNewLockActivity = this.target as AddNewLockActivity1
                // The picker allows single selection, no camera and preview. 1 is the request code
                // the activity uses to recognise the selection result.
                ImageSelector.builder().useCamera(false).setSingle(true).canPreview(true)
                    .start(addNewLockActivity, 1)
                return
            }
            1 -> {
                val codeDetailActivity = this.target as CodeDetailActivity
                // trimIndent strips the shared leading whitespace, so each line of the shared text
                // starts flush. The lines are: lock name plus share label, code, start time, valid
                // period and the second tip.
                var shareText = """
                ${codeDetailActivity.lock.lockName}${codeDetailActivity.getString(R.string.share)}
                ${codeDetailActivity.getString(R.string.create_key)}:${codeDetailActivity.binding.tvCode.text}
                ${codeDetailActivity.getString(R.string.Start_Time)}${codeDetailActivity.binding.tvStartTime.text}
                ${codeDetailActivity.getString(R.string.Valid_Period)}:${codeDetailActivity.binding.tvValidPeriod.text}
                ${codeDetailActivity.getString(R.string.Share_Key_Tip_2)}
                """.trimIndent()
                // Locks whose key starts with 2,0 or 2,1 also get the first share tip
                if ((codeDetailActivity.lock.key1[0].toInt() == 2 && codeDetailActivity.lock.key1[1].toInt() == 0) ||
                    (codeDetailActivity.lock.key1[0].toInt() == 2 && codeDetailActivity.lock.key1[1].toInt() == 1)
                ) {
                    // key1[1] is read only when key1[0] is 2, because && short-circuits. A key1
                    // with one entry starting with 2 would still throw on the index.
                    shareText = """
                    ${codeDetailActivity.lock.lockName}${codeDetailActivity.getString(R.string.share)}
                    ${codeDetailActivity.getString(R.string.create_key)}:${codeDetailActivity.binding.tvCode.text}
                    ${codeDetailActivity.getString(R.string.Start_Time)}${codeDetailActivity.binding.tvStartTime.text}
                    ${codeDetailActivity.getString(R.string.Valid_Period)}:${codeDetailActivity.binding.tvValidPeriod.text}
                    ${codeDetailActivity.getString(R.string.Share_Key_Tip_1)}
                    ${codeDetailActivity.getString(R.string.Share_Key_Tip_2)}
                    """.trimIndent()
                }
                // These strings are the values of Intent.ACTION_SEND and Intent.EXTRA_TEXT.
                // createChooser makes the app picker show every time instead of using a remembered
                // default.
                val intent = Intent("android.intent.action.SEND")
                intent.type = "text/plain"
                intent.putExtra("android.intent.extra.TEXT", shareText)
                codeDetailActivity.startActivity(
                    Intent.createChooser(intent, codeDetailActivity.getString(R.string.share))
                )
                return
            }
            2 -> {
                val deviceInfoActivity = this.target as DeviceInfoActivity

                val intent = Intent(deviceInfoActivity, OTAActivity::class.java)
                // lock must be set here, or !! throws. The id is sent as a Long, so it has to be
                // read back as a long extra.
                val id = deviceInfoActivity.lock!!.id
                intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", id.toLong())
                // The OTA screen is started inside the lambda given to getPermissionWrite, so it
                // opens only if that method invokes the callback.
                deviceInfoActivity.getPermissionWrite {
                    deviceInfoActivity.startActivity(intent)
                }

                return
            }
            3 -> {
                val generateCodeActivity = this.target as GenerateCodeActivity
                // An empty code skips saving, but the screen still finishes below.
                if (!TextUtils.isEmpty(generateCodeActivity.binding.tvCode.text.toString())) {
                    val code: String = generateCodeActivity.binding.tvCode.text.toString()
                    val mHistorySP: SharedPreferences =
                        generateCodeActivity.getSharedPreferences("KEY_SHARE_CODE_HISTORY", Context.MODE_PRIVATE)
                    // History lives in the "KEY_SHARE_CODE_HISTORY" file, one entry per lockSid,
                    // holding a JSON array of MyCode. The value is cast to String, so an entry
                    // stored as another type throws.
                    val storedHistoryJson =
                        mHistorySP.all[generateCodeActivity.mLock.lockSid]
                    var myCodes = ArrayList<MyCode>()
                    if (storedHistoryJson != null) {
                        val array =
                            JsonParser.parseString((storedHistoryJson as String)).asJsonArray
                        // Each stored element is parsed back into a MyCode, and the new code is
                        // appended after them, keeping insertion order.
                        for (element in array) {
                            myCodes.add(
                                Gson().fromJson(
                                    element,
                                    MyCode::class.java
                                )
                            )
                        }
                    }
                    // 0: days, 1: hours, 2: ten-minute steps, 3: one day from the start date
                    val periodUnit = if (generateCodeActivity.selectedCodeLength
                        == generateCodeActivity.codeLength16
                    ) generateCodeActivity.binding.spinnerValidPeriodUnit
                        .selectedIndex else if (generateCodeActivity.binding.spinnerValidPeriodUnit
                            .selectedIndex != 0
                    ) 3 else 0
                    // Spinner indices are zero-based, so index 0 means a period of 1.
                    var validPeriod = generateCodeActivity.binding.spinnerValidPeriod.selectedIndex + 1
                    val endTime: Long =
                        when (periodUnit) {
                            0 -> {
                                // Example: index 2 gives validPeriod 3, so 3 × 24 × 60 × 60 × 1000
                                // = 259,200,000 ms after the selected start.
                                generateCodeActivity.selectedDate.timeInMillis + validPeriod * 24 * 60 * 60 * 1000L
                            }
                            1 -> {
                                generateCodeActivity.selectedDate.timeInMillis + validPeriod * 60 * 60 * 1000L
                            }
                            2 -> {
                                // validPeriod is scaled in place, so the saved MyCode holds
                                // minutes. Example: index 2 gives 3, then 30 minutes, which adds
                                // 1,800,000 ms.
                                validPeriod *= 10
                                validPeriod * 60 * 1000L + generateCodeActivity.selectedDate.timeInMillis
                            }
                            3 -> {
                                // Unit 3 ignores validPeriod for the end time, but the record
                                // still stores index + 1 as its period. A 16-length index above 3
                                // reaches else and saves endTime 0.
                                generateCodeActivity.selectedDate.timeInMillis + 86400000L
                            }
                            else -> 0L
                        }
                    // Arguments in order: identifier text, start millis, period, unit, code,
                    // computed end millis.
                    val myCode = MyCode(
                        generateCodeActivity.binding.etIdentifier.text.toString(),
                        generateCodeActivity.selectedDate.timeInMillis,
                        validPeriod,
                        periodUnit,
                        code,
                        endTime
                    )
                    myCodes.add(myCode)
                    // The whole list is re-serialised and overwrites the lockSid entry. apply()
                    // commits to disk asynchronously.
                    mHistorySP.edit().putString(
                        generateCodeActivity.mLock.lockSid,
                        Gson().toJson(myCodes)
                    ).apply()
                }
                // The screen finishes whether or not a code was saved.
                generateCodeActivity.finish()
                return
            }
            4 -> {
                val messageActivity = this.target as MessageActivity
                // If either wheel is showing, both are hidden and the download-all layout is shown
                // in their place. Otherwise nothing changes.
                if (messageActivity.binding.wheelTimeType.visibility == View.VISIBLE ||
                    messageActivity.binding.wheelType.visibility == View.VISIBLE
                ) {
                    messageActivity.binding.wheelTimeType.visibility = View.GONE
                    messageActivity.binding.wheelType.visibility = View.GONE
                    messageActivity.binding.layoutDownloadAll.visibility = View.VISIBLE
                }
                return
            }
            5 -> {
                val userListActivity = this.target as UserListActivity1
                // savedIntent is reused between actions, and these puts overwrite the same two
                // keys each time. The user type goes through converter to its database value.
                userListActivity.savedIntent.putExtra(
                    "KEY_USER_TYPE",
                    userListActivity.converter.convertToDatabaseValue(UserType.USER_TYPE_PASSWORD)
                )
                userListActivity.savedIntent.putExtra(
                    "KEY_TITLE",
                    userListActivity.getString(R.string.user_password_list)
                )
                userListActivity.startActivity(userListActivity.savedIntent)
                return
            }
            6 -> {
                (this.target as DfuActivity).startDfuBtnClick(this.target)
                return
            }
            7 -> {
                val registerOneActivity = this.target as RegisterOneActivity
                val intent = Intent(registerOneActivity, LicenseDetailActivity::class.java)
                // TYPE_SHARE picks which document LicenseDetailActivity shows.
                intent.putExtra(LicenseDetailActivity.KEY_TYPE, LicenseDetailActivity.TYPE_SHARE)
                registerOneActivity.startActivity(intent)
                return
            }
            8 -> {
                val editProfileActivity = this.target as EditProfileActivity
                // Request code 3 marks the area-code result when it returns to
                // EditProfileActivity.
                editProfileActivity.startActivityForResult(
                    Intent(editProfileActivity, AreaCodeActivity::class.java),
                    3
                )
                return
            }
            else -> {
                // Every actionId not matched above lands here, so this target must be a
                // MySettingsFragment.
                val mySettingsFragment = this.target as MySettingsFragment
                val activity = mySettingsFragment.activity
                mySettingsFragment.startActivity(Intent(activity, SetAlertSoundActivity::class.java))
                return
            }
        }
    }
}
