/*
 * Handles a tap for one of three screens, chosen by action: 0 opens the QR code screen for the
 * current lock, 1 builds a share code from the user's selections, and any other value opens the
 * Bluetooth user list. Code generation rejects an identifier already stored in the share-code
 * history. It then packs times, lock identity and keys into byte arrays and calls
 * BLEncrypt.KSA_GenerateCodeEx. Finally it turns the returned digits into a grouped string and
 * shows the share layout and the Done button.
 */
package app.device.listeners

import android.content.Context
import android.content.Intent
import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.blelock.BLEncrypt
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.device.activity.GenerateCodeActivity
import com.sollavia.kps.device.activity.UserListActivity1
import com.sollavia.kps.device.bean.MyCode
import com.sollavia.kps.model.LockType
import com.sollavia.kps.model.UserType
import com.sollavia.kps.qrcode.QrCodeActivity
import com.sollavia.kps.util.Constant
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.google.gson.Gson
import com.google.gson.JsonParser
import io.reactivex.functions.Consumer

class MenuActionConsumer(val activity: BaseActivity<*>, val action: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        when (action) {
            0 -> {
                //二维码
                with(activity as DeviceInfoActivity) {
                    val intent = Intent(this, QrCodeActivity::class.java)
                    // lock must already be loaded; otherwise the !! throws.
                    intent.putExtra("KEY_SID", lock!!.lockSid)
                    intent.putExtra("KEY_QR_CODE", lock!!.qrCode)
                    startActivity(intent)
                    return
                }
            }
            1 -> {
                //生成共享码
                with(activity as GenerateCodeActivity) {
                    // History is keyed by lock sid, and each value is read as a JSON array of
                    // MyCode entries. A name match stops generation, so identifiers stay unique
                    // per lock.
                    val allEntries: Map<String, *> = getSharedPreferences("KEY_SHARE_CODE_HISTORY", Context.MODE_PRIVATE).all
                    val value = allEntries[mLock.lockSid]
                    var flag = false
                    if (value != null) {
                        val asJsonArray = JsonParser.parseString(value as String).asJsonArray
                        for (i in asJsonArray) {
                            val code = Gson().fromJson(i, MyCode::class.java)
                            if (code.name == binding.etIdentifier.text.toString()) {
                                flag = true
                                break
                            }
                        }
                    }
                    if (flag) {
                        showToast(R.string.Identifier_already_exists)
                        return
                    }
                    LogUtil.d(TAG, "createKey: ${binding.spinnerValidPeriod.selectedIndex}")
                    val instance = selectedDate
                    // more than 60 days ahead: warn, but still generate the code
                    if (instance.time.time - System.currentTimeMillis() > 60L * 24 * 3600 * 1000) {
                        showToast(R.string.share_key_error_1)
                    }
                    // The buffer holds 16 bytes even for a 10-digit code; the shorter form is cut
                    // out afterwards.
                    val result = ByteArray(codeLength16)//密码返回缓冲区
                    val currTime = MyUtil.str2Array(Constant.TIME_READ_FORMAT.format(instance.time))//所选时间
                    val authorizeTime: ByteArray
                    var temporaryPasswordTime = byteArrayOf(0, 0)
                    // Only LOCK_TYPE_KB_PKI_S locks use their authorize time and stored
                    // temporary-password time. Other locks use the production date and keep the
                    // zero pair.
                    if (mLock.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
                        authorizeTime = MyUtil.str2Array(Constant.TIME_READ_FORMAT.format(mLock.authorizeTime))
                        temporaryPasswordTime = mLock.temporaryPasswordTime
                    } else {
                        authorizeTime = MyUtil.str2Array(Constant.TIME_READ_FORMAT.format(mLock.lockDateOfProduction))//打包时间(产生时间)
                    }

                    val lockKeyid = mLock.keyId //KeyID
                    val lockSim = mLock.sisdn//设备sim卡号
                    val appSim = MyUtil.str2Array(MyUtil.getImei(this))//手机imei号
                    val lockSid = MyUtil.str2Array(mLock.lockSid)//设备sid号
                    val keyOfAuthorise = mLock.key1
                    // Spinner indexes start at zero, so the first period entry sends 1.
                    val validPeriod = (binding.spinnerValidPeriod.selectedIndex + 1).toByte()//有效期
                    val index = binding.spinnerValidPeriodUnit.selectedIndex
                    // With exactly two unit options, the second one maps to unit code 3, so index
                    // 1 sends 3. With any other option count, or at index 0, the index is sent
                    // unchanged.
                    val periodUnit = if (spinnerValidPeriodUnitData.size != 2 || index == 0) {
                        index.toByte()
                    } else {
                        when (index) {
                            1 -> 3.toByte()
                            else -> index.toByte()
                        }
                    }

                    // Length flag for the generator: 0 for 16-digit codes, 1 for any other length.
                    val is16Code = if (selectedCodeLength == codeLength16) 0.toByte() else 1.toByte()
                    val ints = BLEncrypt.KSA_GenerateCodeEx(
                            result, currTime, authorizeTime, validPeriod, periodUnit, lockKeyid,
                            lockSim, appSim, lockSid, keyOfAuthorise, temporaryPasswordTime, is16Code
                    )
                    // A zero return means generation failed; the toast is shown and the screen is
                    // left unchanged.
                    if (ints == 0) {
                        showToast(R.string.share_key_error)
                        return
                    }
                    //转成字符串
                    for (index in 0 until codeLength16) {
                        // Each byte is taken as a digit value, so adding 0x30 turns 7 into '7'.
                        result[index] = (result[index] + 0x30).toByte() // 字符串以 '0' 为基准
                    }
                    var codeStr = String(result)
                    if (selectedCodeLength == codeLength10) {
                        codeStr = codeStr.substring(0, 10)
                    }
                    val shareCode = StringBuilder(codeStr)
                    // The second insert index counts the space already added. So 10 digits become
                    // "1234 5678 90", and 16-digit codes get a third space at 14, giving four
                    // groups of four.
                    shareCode.insert(4, " ")
                    shareCode.insert(9, " ")
                    if (selectedCodeLength == codeLength16) {
                        shareCode.insert(14, " ")
                    }

                    binding.tvCode.text = "$shareCode #"
                    binding.layoutShare.visibility = View.VISIBLE

                    binding.includeTitle.tvOperate.visibility = View.VISIBLE
                    binding.includeTitle.tvOperate.setText(R.string.Done)
                    return
                }
            }
            else -> {
                with(activity as UserListActivity1) {
                    // The reused savedIntent gets the Bluetooth user type, stored as its database
                    // value, and the list title before launch.
                    savedIntent.putExtra("KEY_USER_TYPE", converter.convertToDatabaseValue(UserType.USER_TYPE_BLUETOOTH))
                    savedIntent.putExtra("KEY_TITLE", getString(R.string.user_bluetooth_list))
                    startActivity(savedIntent)
                    return
                }
            }
        }
    }
}
