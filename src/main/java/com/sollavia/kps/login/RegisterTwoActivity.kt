/*
 * Runs the second registration step. Its subtitle reads step 2 of 3 or 2 of 2, depending on
 * whether the device supports fingerprint. `init` does no work. `setListener` sends cancel,
 * passcode setup and set up later clicks, each throttled to 600 ms, to consumers with codes 1, 3
 * and 3.
 */
package com.sollavia.kps.login

import android.annotation.SuppressLint
import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityRegisterTwoBinding
import com.sollavia.kps.device.DeviceActionConsumer
import com.sollavia.kps.util.FingerPrintUtil
import com.jakewharton.rxbinding2.view.RxView
import app.device.listeners.NavigationConsumer
import app.device.listeners.SettingsActionConsumer
import java.util.concurrent.TimeUnit

class RegisterTwoActivity : BaseActivity<ActivityRegisterTwoBinding>() {
    override fun init()   {

    }

    override fun getPermission() {
        
    }

    override fun initActionbar() {
        binding.includeTitle.tvCancel.visibility = View.VISIBLE
        binding.includeTitle.tvTitle.text = getString(R.string.Register_Account)
        // Same rule as step one: a device with fingerprint support shows "2 of 3" and one without
        // shows "2 of 2".
        val stepCount = if (FingerPrintUtil.isSupportFingerprint(this)) {
            3
        } else {
            2
        }
        binding.includeTitle.tvSubTitle.text = getString(R.string.step_of, 2, stepCount)
    }

    /**
     * Taps within 600 ms of an accepted tap are dropped; the subscriptions are not stored.
     */
    @SuppressLint("CheckResult")
    override fun setListener() {

        RxView.clicks(binding.includeTitle.tvCancel)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(DeviceActionConsumer(this, 1))

        RxView.clicks(binding.btnSetupPassCode)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(SettingsActionConsumer(this, 3))
        RxView.clicks(binding.tvSetupLater)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(NavigationConsumer(this, 3))
    }

    override fun getViewBinding(): ActivityRegisterTwoBinding = ActivityRegisterTwoBinding.inflate(layoutInflater)

    companion object {
        
        const val REQUEST_CODE_SELECT_FAILED = 0
    }
}
