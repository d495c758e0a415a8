/*
 * Marks registration as done by storing `KEY_IS_REGISTER` as true in shared preferences. One
 * second later it finishes this screen and calls `OnReceiveListener.exitLoginListener()`. Its
 * title shows the registration heading, and it sets no click handlers.
 */
package com.sollavia.kps.login

import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityRegisterSuccessfulBinding

class RegisterSuccessful: BaseActivity<ActivityRegisterSuccessfulBinding>() {
    override fun init() {
        val sharedPreferences = this.sharedPreferences!!
        // `apply` saves the flag without blocking, before the delayed exit runs.
        sharedPreferences.edit()
            .putBoolean("KEY_IS_REGISTER", true)
            .apply()
        mHandle.postDelayed({
            this.finish()
            OnReceiveListener.exitLoginListener()
        }, 1000)
    }

    override fun getViewBinding(): ActivityRegisterSuccessfulBinding = ActivityRegisterSuccessfulBinding.inflate(layoutInflater)

    override fun setListener() {
    }

    override fun getPermission() {
        
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Register_Account)
    }

    companion object {

        const val REQUEST_CODE_SELECT_FAILED = 0
    }
}
