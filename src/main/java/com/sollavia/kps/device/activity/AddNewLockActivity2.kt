/*
 * Second step of adding a lock: takes a QR code, either from step one's intent extra or from a
 * later scan result, and fills the form from it. resolveQrCode tells the two accepted formats
 * apart by length and records the lock type, the code and, for the long format, the key and
 * product model. It then calls queryLockBySid to look up a stored, non-deleted lock with that SID.
 * goToAddLockStep3 passes all of this to AddNewLockActivity3 under the companion's keys.
 */
package com.sollavia.kps.device.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.blelock.BLEncrypt
import com.sollavia.kps.databinding.ActivityAddLock2Binding
import com.sollavia.kps.model.LockType
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import app.device.listeners.ActionConsumer
import app.device.listeners.AddNewLockExplainListener
import app.device.listeners.CallbackListener
import app.device.listeners.LockSetupAction
import app.device.listeners.TimeSelectCallback
import rx.android.schedulers.AndroidSchedulers

class AddNewLockActivity2 : BaseActivity<ActivityAddLock2Binding>() {
    var imei: String? = null
    var qrAesKey: ByteArray? = null
    var productModel: String? = null
    var qrCode: String? = null
    /**
     * Holds a LockType ordinal, so reordering LockType changes the number step three receives;
     * resolveQrCode sets it to XT_AES or KB_PKI.
     */
    var lockType = 0 // LockType ordinal
    /**
     * ShowDialogConfirmAction reads lockName and houseAddress with !!, so both must be assigned
     * before that dialog action runs.
     */
    var lockName: String? = null

    var houseAddress: String? = null

    /**
     * Passed to step three as KEY_SID; neither resolveQrCode nor queryLockBySid writes it.
     */
    var sid = ""

    override fun getViewBinding(): ActivityAddLock2Binding {
        return ActivityAddLock2Binding.inflate(layoutInflater)
    }

    override fun getPermission() {
        rxPermissions?.let {
            it.permissions(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE
            )?.onExplainRequestReason(AddNewLockExplainListener(this))
                ?.onForwardToSettings(TimeSelectCallback(this))
                // 向用户申请权限，用户选择后回调
                ?.request(CallbackListener(this))
        }
    }

    @SuppressLint("CheckResult")
    override fun init() {
        binding.includeTitle.tvTitle.setText(R.string.Add_New_Lock)
        binding.includeTitle.tvCancel.visibility = View.VISIBLE
        RxView.clicks(binding.includeTitle.tvCancel)
            .throttleFirst(600L, TimeUnit.MILLISECONDS)
            .subscribe(ActivityDialogConsumer(this, 0))

        intent.getStringExtra("com.sollavia.kps.Constant.EXTRA_DATA")?.let {
            resolveQrCode(it)
        }
        MyUtil.setEditTextInhibitInputSpaChat(binding.etLockName, 20)
        MyUtil.setEditTextInhibitInputSpaChat(binding.etHouseAddress, 50)

    }

    /**
     * Only an 11-character SID field triggers a lookup, and the first character is dropped: "F"
     * plus ten characters from the KB PKI path queries by those ten, and an XT code queries by its
     * last ten.
     */
    fun queryLockBySid() {

        val s = binding.etSid.text.toString()

        if (s.length != 11) {
            return
        } else {
            // This local sid shadows the field of the same name, which keeps its previous value.
            val sid = s.substring(1)
            val app = application as App
            val daoSession = app.daoSession!!
            // Matches LockSid and IsDelete == 0, expects at most one row and delivers the result
            // to LockSetupAction on the main thread.
            daoSession.myLockDao.queryBuilder().where(
                MyLockDao.Properties.LockSid.eq(sid),
                MyLockDao.Properties.IsDelete.eq(0)
            ).rx().unique()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LockSetupAction(this, 0))
        }
    }

    fun resolveQrCode(result: String) {
        LogUtil.e(TAG, "resolveQrCode: $result")
        val processResult = result.replace(" ", "")

        // Length after removing spaces decides the format. "ABCDE 123456" becomes 11 characters
        // and is treated as XT, more than 50 is treated as KB PKI, and anything else, such as 30,
        // reaches the last else.
        if (processResult.length == 11) {
            //XT
            //解析SID
            binding.etSid.setText(processResult)
            binding.etLockModel.requestFocus()

            lockType = LockType.LOCK_TYPE_XT_AES.ordinal

            qrCode = processResult
            binding.ivSidOk.visibility = View.VISIBLE
            queryLockBySid()
        } else if (processResult.length > 50) {
            //kb pki
            val aesKey = ByteArray(16)
            val mProductModel = ByteArray(15)
            val sidBytes = ByteArray(5)

            // Each BLEncrypt call fills its fixed-size buffer and is treated as successful when it
            // returns nonzero; the flags start at 0, so a call that throws or is skipped counts as
            // a failure.
            var isAesKeyValid = 0
            var isMProductModelValid = 0
            var isSidValid = 0

            try {
                //inputs qrcode content
                isAesKeyValid = BLEncrypt.KSA_GetFactoryKeyE(processResult.toByteArray(), aesKey)
                // The outer try wraps this one, so an exception from the key call skips both later
                // calls. An exception here keeps the key result, but the check below still fails.
                try {
                    isMProductModelValid =
                        BLEncrypt.KSA_GetProductModelE(processResult.toByteArray(), mProductModel)
                    isSidValid = BLEncrypt.KSA_GetSIDE(processResult.toByteArray(), sidBytes)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }


            if (isAesKeyValid != 0 && isMProductModelValid != 0 && isSidValid != 0) {
                //parse lock QR code success
                qrAesKey = aesKey
                LogUtil.e(TAG, "mProductModel: " + MyUtil.array2Str(mProductModel))
                productModel = MyUtil.BytesToString(mProductModel)


                // The SID field gets "F" plus MyUtil.array2Str of the 5 SID bytes, and
                // queryLockBySid later drops that leading F.
                binding.etSid.setText(
                    "F" + MyUtil.array2Str(
                        sidBytes
                    )
                )
                binding.etLockModel.setText(productModel)
                binding.etLockName.requestFocus()


                lockType = LockType.LOCK_TYPE_KB_PKI.ordinal
                LogUtil.e(TAG, "mProductModel: $productModel")

                qrCode = processResult
                binding.ivSidOk.visibility = View.VISIBLE
                queryLockBySid()

            } else {
                // On failure the SID field is cleared, but lockType, qrCode and any earlier key
                // and model keep the values from a previous successful scan.
                binding.ivSidOk.visibility = View.GONE
                binding.etSid.setText("")
                showToast(R.string.qrcode_error)
            }
        } else {
            binding.ivSidOk.visibility = View.GONE
            binding.etSid.setText("")
            showToast(R.string.qrcode_error)
        }
    }

    /**
     * Fields are copied into extras as they are, so qrAesKey and productModel can be null after an
     * XT scan; finish removes this step from the back stack.
     */
    fun goToAddLockStep3(lockNickName: String, houseAddr: String) {
        val intent = Intent(this, AddNewLockActivity3::class.java)
        intent.putExtra(KEY_IMEI, imei)
        intent.putExtra(KEY_SID, sid)
        intent.putExtra(KEY_QR_AES_KEY, qrAesKey)
        intent.putExtra(KEY_QR_PRODUCT_MODEL, productModel)
        intent.putExtra(KEY_LOCK_TYPE, lockType)
        intent.putExtra(KEY_QR_CODE, qrCode)
        intent.putExtra(KEY_LOCK_NAME, lockNickName)
        intent.putExtra(KEY_HOUSE_ADDRESS, houseAddr)
        startActivity(intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 1 is handled, reading the same extra key that
        // AddNewLockActivity1 sets with setResult.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                data.getStringExtra("com.sollavia.kps.Constant.EXTRA_DATA")?.let {
                    resolveQrCode(it)
                }
            }
        }


    }

    @SuppressLint("CheckResult")
    override fun setListener() {


        RxView.clicks(binding.ivScanQrCode)
            .throttleFirst(600L, TimeUnit.MILLISECONDS)
            .subscribe(ActionConsumer(this, 0))

        RxView.clicks(binding.btnPair)
            .throttleFirst(600L, TimeUnit.MILLISECONDS)
            .subscribe(com.sollavia.kps.device.activity.ActivityActionConsumer2(this, 0))
    }

    override fun initActionbar() {}


    companion object {
        const val KEY_IMEI = "KEY_IMEI"
        const val KEY_SID = "KEY_SID"
        const val KEY_QR_AES_KEY = "KEY_QR_AES_KEY"
        const val KEY_QR_PRODUCT_MODEL = "KEY_QR_PRODUCT_MODEL"
        const val KEY_QR_CODE = "KEY_QR_CODE"
        const val KEY_LOCK_TYPE = "KEY_LOCK_TYPE"
        const val KEY_LOCK_NAME = "KEY_LOCK_NAME"
        const val KEY_HOUSE_ADDRESS = "KEY_HOUSE_ADDRESS"
    }
}
