/*
 * Shows the saved account's name, phone number and current language, and routes taps on the terms,
 * GDPR and edit rows to consumer objects. init reads the account JSON from shared preferences and
 * fills the text views. onResume calls init again, so changes saved elsewhere appear when the
 * fragment comes back to the front.
 */
package com.sollavia.kps.profile

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sollavia.kps.R
import com.sollavia.kps.areaCode.ActionConsumer
import com.sollavia.kps.base.BaseFragment
import com.sollavia.kps.databinding.FragmentMyProfileBinding
import com.sollavia.kps.device.activity.ActivityDialogConsumer
import com.sollavia.kps.login.AccountInfo
import com.sollavia.kps.util.LogUtil
import com.finddreams.languagelib.MultiLanguageUtil
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import consumers.EditClickConsumer
import java.util.concurrent.TimeUnit

class MyProfileFragment : BaseFragment<FragmentMyProfileBinding>() {

    override fun init() {

        val sharedPreferences = getSharedPreferences()!!
        val accountInfoStr = sharedPreferences.getString("KEY_ACCOUNT_INFO", null)
        // Without saved account info, only a toast is shown and the views keep whatever text they
        // had.
        if (accountInfoStr == null) {
            showToast(R.string.Please_register_first)
            return
        }

        LogUtil.e(TAG, "accountInfoStr:$accountInfoStr")

        val accountInfo = Gson().fromJson(accountInfoStr, AccountInfo::class.java)
        binding.tvFirstName.text = accountInfo.firstName
        binding.tvLastName.text = accountInfo.lastName
        // Adds a plus sign and joins the code and number with no space; e.g. code 65 and number
        // 81234567 show as +6581234567.
        binding.tvPhoneNumber.text = "+${accountInfo.countryCode}${accountInfo.phoneNumber}"

        // Uses the same language numbers as the profile editor, and any unknown number is shown as
        // English.
        binding.tvLanguage.text = when (MultiLanguageUtil.getInstance().languageType) {
            0 -> getString(R.string.Language_Follow_System)
            2 -> getString(R.string.Language_Simplified_Chinese)
            3 -> getString(R.string.Language_Traditional_Chinese)
            1 -> getString(R.string.Language_English)
            4 -> getString(R.string.Language_Japanese)
            else -> getString(R.string.Language_English)
        }
    }

    override fun onResume() {
        super.onResume()
        init()
    }

    override fun initActionbar() {

    }

    override fun onBackPressed(): Boolean {
        return false
    }

    @SuppressLint("CheckResult")
    override fun setListener() {

        // Each row is throttled, so taps within 600 ms of the first are dropped.
        RxView.clicks(binding.layoutTerms)
            .throttleFirst(600L, TimeUnit.MILLISECONDS)
            .subscribe(ActivityDialogConsumer(this, 6))
        RxView.clicks(binding.layoutGDPR)
            .throttleFirst(600L, TimeUnit.MILLISECONDS)
            .subscribe(ActionConsumer(this, 3))
        RxView.clicks(binding.layoutEdit)
            .throttleFirst(600L, TimeUnit.MILLISECONDS)
            .subscribe(EditClickConsumer(this, 1))
    }

    companion object {

        const val INITIAL_INDEX = 0
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMyProfileBinding {
        return FragmentMyProfileBinding.inflate(inflater, container, false)
    }
}
