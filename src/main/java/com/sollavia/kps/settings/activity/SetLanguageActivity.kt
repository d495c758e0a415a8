/*
 * Lets the user pick the app language from a radio group and applies it. init checks the button
 * for the language type stored by MultiLanguageUtil. The toolbar back button and the group's check
 * changes go to listener objects built with this activity. applyLanguage saves a new type and
 * relaunches MainActivity.
 */
package com.sollavia.kps.settings.activity

import android.content.Intent
import app.listeners.activity.LanguageCloseClickListener
import app.listeners.activity.LanguageRadioListener
import com.sollavia.kps.MainActivity
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivitySetLanguageBinding
import com.finddreams.languagelib.MultiLanguageUtil

class SetLanguageActivity : BaseActivity<ActivitySetLanguageBinding>() {
    companion object {
        /**
         * Equals language type 0, the value that init shows as the follow-system button.
         */
        const val defaultIndex = 0
    }

    /**
     * Types 0 to 4 each map to one button, and any other stored value falls back to follow system,
     * so every branch leaves one button checked.
     */
    override fun init() {
        //根据本地缓存中的语言类型来设置radio按钮的勾选状态
        when (MultiLanguageUtil.getInstance().languageType) {
            0 -> {
                binding.radioFollowSystem.isChecked = true
            }
            1 -> {
                binding.radioEnglish.isChecked = true
            }
            2 -> {
                binding.radioSimplifiedChinese.isChecked = true
            }
            3 -> {
                binding.radioTraditionalChinese.isChecked = true
            }
            4 -> {
                binding.radioJapanese.isChecked = true
            }
            else -> {
                binding.radioFollowSystem.isChecked = true
            }
        }
    }

    override fun getViewBinding(): ActivitySetLanguageBinding {
        return ActivitySetLanguageBinding.inflate(
            layoutInflater
        )
    }

    override fun getPermission() {

    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Language_Settings)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(
            LanguageCloseClickListener(
                this
            )
        )
    }

    override fun setListener() {
        binding.radioGroup.setOnCheckedChangeListener(LanguageRadioListener(this))
    }

    /**
     * Stores index as the new language type, then starts MainActivity with the clear-top and
     * clear-task flags added; index should be one of the types 0 to 4 that init recognizes.
     */
    fun applyLanguage(index: Int) {
        MultiLanguageUtil.getInstance().updateLanguage(index)

        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }
}
