/*
 * Settings screen that shows the current auto-sync, language, time format and alert choices, and
 * sends row taps to consumer objects. init loads the auto-sync state and the language label, and
 * writes true defaults for the voice and shock flags. onResume reads the time format and alert
 * flags again, so changes made on other screens show up on return. setListener attaches one switch
 * listener and throttled click streams, each handing its action to a consumer built with an
 * integer argument.
 */
package com.sollavia.kps.settings

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import app.device.listeners.ActionConsumer
import app.device.listeners.NavigationConsumer
import app.device.listeners.SwitchActionConsumer
import app.handlers.ActivityActionConsumer
import app.listeners.settings.SettingsSyncSwitchListener
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseFragment
import com.sollavia.kps.databinding.FragmentSettingsBinding
import com.sollavia.kps.device.activity.ActivityActionConsumer2
import com.sollavia.kps.device.activity.ActivityDialogConsumer
import com.finddreams.languagelib.MultiLanguageUtil
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class MySettingsFragment : BaseFragment<FragmentSettingsBinding>() {
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingsBinding {
        return FragmentSettingsBinding.inflate(inflater, container, false)
    }

    override fun init() {
        val autoSync = sharedPreferences!!.getBoolean("KEY_SYNCHRONIZE_AUTO", false)
        // The NoEvent variant shows the saved state without firing SettingsSyncSwitchListener.
        binding.switchAutoSync.setCheckedImmediatelyNoEvent(autoSync)
        // The defaults are written only when a key is absent, so a later user choice is kept.
        // After this, the false defaults read in onResume no longer apply.
        if (!sharedPreferences!!.contains("KEY_VOICE")) {
            sharedPreferences!!.edit().putBoolean("KEY_VOICE", true).apply()
        }
        if (!sharedPreferences!!.contains("KEY_SHOCK")) {
            sharedPreferences!!.edit().putBoolean("KEY_SHOCK", true).apply()
        }
        // Values 0 to 4 map to labels, and any other value falls back to the follow-system label,
        // the same as 0.
        when (MultiLanguageUtil.getInstance().languageType) {
            0 -> binding.tvLanguage.setText(R.string.Language_Follow_System)
            1 -> binding.tvLanguage.setText(R.string.Language_English)
            2 -> binding.tvLanguage.setText(R.string.Language_Simplified_Chinese)
            3 -> binding.tvLanguage.setText(R.string.Language_Traditional_Chinese)
            4 -> binding.tvLanguage.setText(R.string.Language_Japanese)
            else -> binding.tvLanguage.setText(R.string.Language_Follow_System)
        }
    }

    override fun onResume() {
        super.onResume()
        // With no saved format, the first time format string is shown.
        binding.tvTimeFormat.text = sharedPreferences!!
            .getString("KEY_TIME_FORMAT_STRING", getString(R.string.time_format_1))
        val voice = sharedPreferences!!.getBoolean("KEY_VOICE", false)
        val shock = sharedPreferences!!.getBoolean("KEY_SHOCK", false)
        // For example, voice on and shock off shows only the voice text. With both off the value
        // is null, which clears the label.
        val text: String? = if (voice && shock) {
            getString(R.string.voice) + " " + getString(R.string.shock)
        } else if (voice) {
            getString(R.string.voice)
        } else if (shock) {
            getString(R.string.shock)
        } else null
        binding.tvAlertSound.text = text
    }

    override fun initActionbar() {

    }

    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * The Disposables returned by subscribe are not kept, which is why the CheckResult lint is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    override fun setListener() {
        binding.switchAutoSync.setOnCheckedChangeListener(SettingsSyncSwitchListener(this))
        // throttleFirst passes the first click and drops any others within 600 ms, so a fast
        // double tap fires the action once.
        RxView.clicks(binding.layoutLoginSet)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(NavigationConsumer(this,4))
        val switchActionConsumer = SwitchActionConsumer(this,4)
        RxView.clicks(binding.layoutLanguageSet)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(switchActionConsumer)
        val timeFormatConsumer = ActivityActionConsumer(this,11)
        RxView.clicks(binding.layoutTimeFormatSet)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(timeFormatConsumer)
        // Fully qualified, because the imported ActivityActionConsumer from app.handlers is a
        // different class.
        val alertSoundSetConsumer = com.sollavia.kps.device.activity.ActivityActionConsumer(this,9)
        RxView.clicks(binding.layoutSoundSet)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(alertSoundSetConsumer)
        val lockHistoryConsumer = ActionConsumer(this,6)
        RxView.clicks(binding.layoutLockHistory)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(lockHistoryConsumer)
        val aboutActivityConsumer = ActivityActionConsumer2(this,7)
        RxView.clicks(binding.layoutAbout)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(aboutActivityConsumer)
        // Same integer argument as the about row, but given to a different consumer class.
        val logoutDialogConsumer = ActivityDialogConsumer(this,7)
        RxView.clicks(binding.layoutLogout)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(logoutDialogConsumer)
    }

}
