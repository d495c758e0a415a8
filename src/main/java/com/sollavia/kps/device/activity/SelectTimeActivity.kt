/*
 * Lets the user pick a start and end time for the caller. init builds timeFormat from a pattern
 * stored in shared preferences. Clicks on the confirm button, the start field and the end field go
 * to three different consumers. Each pick made in showTimePicker goes to a TimeSelectListener that
 * is told whether it is the start. The nullable startDate, endDate and timeFormat are public
 * fields on the activity those listeners hold, and a back press reports RESULT_CANCELED.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import app.device.listeners.ActivityActionConsumer
import app.device.listeners.ActivityResultConsumer
import app.device.listeners.CapacitySelectClickListener
import app.device.listeners.SettingsActionConsumer
import app.device.listeners.TimeSelectListener
import com.bigkoo.pickerview.TimePickerView
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivitySelectTimeBinding
import com.jakewharton.rxbinding2.view.RxView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class SelectTimeActivity: BaseActivity<ActivitySelectTimeBinding>() {

    /**
     * These fields start as null; this class does not assign them itself, and the locals in
     * showTimePicker shadow these names.
     */
    var startDate: Date? = null
    var endDate: Date? = null
    var timeFormat: SimpleDateFormat? = null

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Select_Time)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(CapacitySelectClickListener(this,1))
    }

    fun showTimePicker(start: Boolean) {
        // These locals shadow the fields, so building the picker range leaves the fields
        // untouched. Calendar months are zero-based, so the 6 passed to set is the seventh month,
        // and the time of day stays that of now.
        val startDate = Calendar.getInstance()
        startDate.set(2017, 6, 1)
        val endDate = Calendar.getInstance()
        // The range ends at the current moment and the picker opens there, so no future time can
        // be chosen. The six true flags show every column from year to second.
        val pickerView = TimePickerView.Builder(this, TimeSelectListener(start, this))
            .setType(booleanArrayOf(true, true, true, true, true, true))
            .setLabel("", "", "", "", "", "")//no unit labels
            .isCenterLabel(true)
            .setTitleText(getString(if (start) R.string.Start_Time else R.string.End_Time))
            .setTitleColor(resources.getColor(R.color.colorPrimary))
            .setCancelColor(resources.getColor(R.color.colorPrimary))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setDividerColor(Color.DKGRAY)
            .setContentSize(21)//content text size
            .setDate(endDate)
            .setRangDate(startDate, endDate)
            .setBackgroundId(0x00FFFFFF)
            .setDecorView(null)
            .build()
        pickerView.show()
    }

    /**
     * A back press always gives the caller a cancel result, never a time.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        RxView.clicks(binding.btnSure).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActivityResultConsumer(this, 3))

        RxView.clicks(binding.startTimeTv).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActivityActionConsumer(this, 3))

        RxView.clicks(binding.endTimeTv).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(SettingsActionConsumer(this, 1))
    }

    override fun getViewBinding(): ActivitySelectTimeBinding = ActivitySelectTimeBinding.inflate(layoutInflater)

    override fun getPermission() {

    }

    override fun init() {
        val defaultValue = getString(R.string.time_format_1)
        // The pattern comes from the KEY_TIME_FORMAT_STRING preference and falls back to the
        // time_format_1 resource. The one-argument SimpleDateFormat uses the default locale and
        // throws IllegalArgumentException if the stored pattern is invalid.
        val timeFormatString = getSharedPreferences()!!.getString("KEY_TIME_FORMAT_STRING", defaultValue)
        timeFormat = SimpleDateFormat(timeFormatString)
    }

}
