/*
 * Lets the user edit a user name. init pre-fills the field from the EXTRA_DATA string extra. Save
 * clicks, limited to one per 600 ms, go to a NavigationConsumer, and the toolbar back arrow goes
 * to a ButtonClickListener; both are given this activity and code 1. Unlike the device-name
 * screen, no MyUtil input restriction is applied to this field.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import app.device.listeners.ButtonClickListener
import app.device.listeners.NavigationConsumer
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityEditUserNameBinding
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class EditUserNameActivity : BaseActivity<ActivityEditUserNameBinding>() {
    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Edit_User_Name)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(ButtonClickListener(this,1 ))

    }

    override fun getViewBinding(): ActivityEditUserNameBinding = ActivityEditUserNameBinding.inflate(layoutInflater)

    override fun getPermission() {

    }

    override fun init() {
        binding.etUserName.setText(intent.getStringExtra("com.sollavia.kps.Constant.EXTRA_DATA"))
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        RxView.clicks(binding.btnSave).throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(NavigationConsumer(this, 1))
    }
}
