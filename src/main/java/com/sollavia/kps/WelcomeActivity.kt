package com.sollavia.kps

import android.content.Intent
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityWelcomeBinding
import com.sollavia.kps.login.RegisterOneActivity
import com.sollavia.kps.protocol.LicenseGuide1DetailActivity
import com.sollavia.kps.util.Constant

/**
 * Start screen. Shows the version, then opens the agreements on the first start, the registration
 * until it is done, and the main page after that.
 */
class WelcomeActivity : BaseActivity<ActivityWelcomeBinding>() {

    override fun getViewBinding(): ActivityWelcomeBinding = ActivityWelcomeBinding.inflate(layoutInflater)

    override fun initActionbar() {
    }

    override fun init() {
        binding.versionTv.text = "v" + packageManager.getPackageInfo(packageName, 0).versionName
        mHandle.postDelayed({
            if (isFinishing) return@postDelayed
            val next = when {
                !sharedPreferences!!.getBoolean(Constant.KEY_IS_READ_PROTOCOL, false) -> LicenseGuide1DetailActivity::class.java
                !sharedPreferences!!.getBoolean(Constant.KEY_IS_REGISTER, false) -> RegisterOneActivity::class.java
                else -> MainActivity::class.java
            }
            // Leaves the activity list at once, so the next screen is the only one in it on its
            // first resume (MainActivity's app lock check).
            activities?.remove(this)
            startActivity(Intent(this, next))
            finish()
        }, 1000)
    }

    override fun getPermission() {
    }

    override fun setListener() {
    }
}
