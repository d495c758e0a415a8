/*
 * About screen that shows the installed app's version name and code, and sends throttled taps on
 * the get-new-app view to DeviceActionConsumer.
 */
package com.sollavia.kps.settings.activity

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityAboutBinding
import com.sollavia.kps.device.DeviceActionConsumer
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class AboutActivity : BaseActivity<ActivityAboutBinding>() {

    override fun getViewBinding(): ActivityAboutBinding {
        return ActivityAboutBinding.inflate(layoutInflater)
    }

    override fun init() {
        // These defaults stay if the package lookup fails, which gives the text "v(0)".
        var versionName = ""
        var versionCode = 0
        try {
            val packageManager = packageManager
            val packageInfo = packageManager.getPackageInfo(packageName, 1)
            versionName = packageInfo.versionName
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // For example, version name "1.2" with code 5 displays as "v1.2(5)".
        binding.tvVersion.text = String.format("v%s(%d)", versionName, versionCode)
    }

    override fun getPermission() {
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // A second tap within 600 ms of the first is dropped.
        RxView.clicks(binding.getNewApp)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(DeviceActionConsumer(this,2))
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.About_Us)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.includeTitle.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    companion object{
        const val URL = "https://app-download.example/downloadapp.html"
    }
}
