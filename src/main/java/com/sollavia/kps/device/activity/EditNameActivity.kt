/*
 * Shows a screen for renaming a device. The current name arrives as the EXTRA_DATA string extra
 * and pre-fills the text field, which is then passed with 20 to
 * MyUtil.setEditTextInhibitInputSpaChat. The save button and the toolbar back arrow each hand off
 * to a listener object built with this activity and the code 1. BaseActivity calls the overridden
 * setup hooks.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import app.device.listeners.ActivityActionConsumer
import app.device.listeners.BackClickListener
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityRenameBinding
import com.sollavia.kps.util.MyUtil
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class EditNameActivity: BaseActivity<ActivityRenameBinding>() {
    override fun init() {

        // A missing extra yields null, and setText(null) leaves the field empty.
        binding.etLockName.setText(intent.getStringExtra("com.sollavia.kps.Constant.EXTRA_DATA"))

        MyUtil.setEditTextInhibitInputSpaChat(binding.etLockName, 20)

    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Modify_Device_Name)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(BackClickListener(this,1))

    }

    override fun getViewBinding(): ActivityRenameBinding = ActivityRenameBinding.inflate(layoutInflater)

    override fun getPermission() {

    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // throttleFirst lets the first click through and drops further clicks for 600 ms, so a
        // quick double tap reaches the consumer once.
        RxView.clicks(binding.btnSave).throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer(this, 1))
    }

}
