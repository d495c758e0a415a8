/*
 * Runs the last registration step, with a subtitle showing step 3 of 3. `init` does no work, so
 * the screen is driven only by three click streams, each throttled to 600 ms. Cancel goes to an
 * `ActivityDialogConsumer` with code 5, the fingerprint button to an `ActionConsumer` with code 2,
 * and set up later to an `EditClickConsumer` with code 0.
 */
package com.sollavia.kps.login

import android.annotation.SuppressLint
import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.areaCode.ActionConsumer
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityRegisterThreeBinding
import com.sollavia.kps.device.activity.ActivityDialogConsumer
import com.jakewharton.rxbinding2.view.RxView
import consumers.EditClickConsumer
import java.util.concurrent.TimeUnit

class RegisterThreeActivity : BaseActivity<ActivityRegisterThreeBinding>() {
    override fun init()   {
    }

    override fun getPermission() {
        
    }

    override fun initActionbar() {
        binding.includeTitle.tvCancel.visibility = View.VISIBLE
        binding.includeTitle.tvTitle.text = getString(R.string.Register_Account)
        // The total here is fixed at 3, while the two earlier steps compute it from fingerprint
        // support.
        binding.includeTitle.tvSubTitle.text = getString(R.string.step_of, 3, 3)
    }

    /**
     * The subscriptions are not kept, so they are never disposed here.
     */
    @SuppressLint("CheckResult")
    override fun setListener() {
        RxView.clicks(binding.includeTitle.tvCancel)
            .throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActivityDialogConsumer(this, 5))

        RxView.clicks(binding.btnEnableFingerprint)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActionConsumer(this, 2))
        RxView.clicks(binding.tvSetupLater)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(EditClickConsumer(this, 0))
    }

    override fun getViewBinding(): ActivityRegisterThreeBinding = ActivityRegisterThreeBinding.inflate(layoutInflater)

    companion object {

        const val requestCodeSelectFailed = 0

    }
}
