/*
 * Express login settings: a fingerprint switch that is shown only on supported devices, a pass
 * code switch, and a row for changing the pass code. init shows the saved flags. onActivityResult
 * handles the result for REQUEST_CODE_SET_PASSWORD. On success it sets KEY_USE_PASS_CODE and shows
 * the change row. When the first code is cancelled, it turns the switch back off. The switch
 * listeners and a throttled click stream on the change row are attached in setListener.
 */
package com.sollavia.kps.settings.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import app.device.listeners.CheckChangeListener
import app.handlers.FinishActivityClickListener
import app.listeners.activity.ExpressLoginSwitchListener
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivitySetExpressLoginBinding
import com.sollavia.kps.device.activity.ActivityDialogConsumer
import com.sollavia.kps.util.FingerPrintUtil
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class SetExpressLoginActivity : BaseActivity<ActivitySetExpressLoginBinding>() {

    override fun init() {
        //各种情况的开关设置
        val isSupportFingerprint = FingerPrintUtil.isSupportFingerprint(this)
        // On unsupported devices the whole row is hidden, and the saved fingerprint flag is not
        // loaded.
        if (!isSupportFingerprint) {
            binding.layoutTouchID.visibility = View.GONE
        } else {
            val useFingerprint = sharedPreferences!!.getBoolean("KEY_USE_FINGERPRINT", false)
            binding.switchTouchID.setCheckedImmediatelyNoEvent(useFingerprint)
        }
        val usePassCode = sharedPreferences!!.getBoolean("KEY_USE_PASS_CODE", false)
        binding.switchPassCodeLogin.setCheckedImmediatelyNoEvent(usePassCode)
        // The change row is shown only while pass code login is on.
        binding.layoutChangePassCode.visibility = if (usePassCode) View.VISIBLE else View.GONE
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Express_Login_Settings)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.includeTitle.toolbar.setNavigationOnClickListener(FinishActivityClickListener(this,3))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored apart from the call to super.
        if (requestCode == REQUEST_CODE_SET_PASSWORD) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The flag is saved only on a successful result, not when the switch was
                    // turned on.
                    sharedPreferences!!.edit().putBoolean("KEY_USE_PASS_CODE", true).apply()
                    binding.layoutChangePassCode.visibility = View.VISIBLE
                }
                // Cancelling the first pass code turns the switch back off. Unlike init, this call
                // is not the NoEvent variant. Cancelling a change keeps the code in use.
                Activity.RESULT_CANCELED -> if (sharedPreferences!!.getString("KEY_PASS_CODE", "") == "") {
                    binding.switchPassCodeLogin.setCheckedImmediately(false)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        binding.switchTouchID.setOnCheckedChangeListener(CheckChangeListener(this,1))
        binding.switchPassCodeLogin.setOnCheckedChangeListener(ExpressLoginSwitchListener(this))
        // Repeated taps within 600 ms are dropped.
        RxView.clicks(binding.layoutChangePassCode)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityDialogConsumer(this,8))
    }

    override fun getViewBinding(): ActivitySetExpressLoginBinding {
        return ActivitySetExpressLoginBinding.inflate(layoutInflater)
    }

    override fun getPermission() {

    }

    companion object {
        /**
         * onActivityResult uses this value to recognise the pass code setup result.
         */
        const val REQUEST_CODE_SET_PASSWORD = 0
    }
}
