/*
 * Shows four time format choices as radio buttons, checking the one whose text equals the format
 * string saved in shared preferences. When nothing is saved, it writes the first format as the
 * default. Check changes go to SettingsActionConsumer and the back button to ClickListener, both
 * built with this activity and 4.
 */
package com.sollavia.kps.settings.activity

import app.device.listeners.SettingsActionConsumer
import app.listeners2.ClickListener
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivitySetTimeFormatBinding
import com.sollavia.kps.util.Constant.KEY_TIME_FORMAT_STRING
import com.jakewharton.rxbinding2.widget.RxRadioGroup

class SetTimeFormatActivity : BaseActivity<ActivitySetTimeFormatBinding>() {
    companion object {
        const val defaultIndex = 0
    }
    override fun init() {

        //根据本地缓存中的时间格式来设置radio按钮的勾选状态
        val timeFormatString = sharedPreferences!!.getString(KEY_TIME_FORMAT_STRING,"")

        // A missing key reads as the empty default and takes the else branch; a saved string that
        // matches none of the four formats leaves every button unchecked.
        if(timeFormatString!="") when (timeFormatString) {
            getString(R.string.time_format_1) -> binding.radioButton1.isChecked = true
            getString(R.string.time_format_2) -> binding.radioButton2.isChecked = true
            getString(R.string.time_format_3) -> binding.radioButton3.isChecked = true
            getString(R.string.time_format_4) -> binding.radioButton4.isChecked = true
        } else {
            sharedPreferences!!.edit().putString(KEY_TIME_FORMAT_STRING,getString(R.string.time_format_1)).apply()
            binding.radioButton1.isChecked = true
        }

    }

    override fun getViewBinding(): ActivitySetTimeFormatBinding {
        return ActivitySetTimeFormatBinding.inflate(
            layoutInflater
        )
    }

    override fun getPermission() {

    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Time_Format)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(
            ClickListener(this, 4)
        )
    }

    override fun setListener() {

        // checkedChanges emits the currently checked id as soon as it is subscribed, then each new
        // id, so the consumer also receives the choice made in init when this runs after it.
        RxRadioGroup.checkedChanges(binding.radioGroup).subscribe(
            SettingsActionConsumer(this, 4)
        )
    }

}
