/*
 * Builds the form for generating an access code for one stored lock. init loads the lock by the id
 * passed in EXTRA_DATA, fills the door header and prepares the option lists for the period
 * spinners. It also snaps the start time to a 10-minute step. setListener then wires the spinners,
 * the identifier field and the throttled buttons to listener objects, each of which receives this
 * activity. Shared state such as selectedDate, selectedCodeLength and the option lists is kept in
 * public fields on that activity. The code-length row is revealed for one lock type only.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.device.listeners.ActionConsumer
import app.device.listeners.ActivityResultConsumer
import app.device.listeners.MenuActionConsumer
import app.handlers.MultiEventListener
import app.handlers.ActivityActionConsumer as ViewClickConsumer
import app.listeners.CallbackHandler
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityGenerateCodeBinding
import com.sollavia.kps.model.LockType
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.jakewharton.rxbinding2.view.RxView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

class GenerateCodeActivity : BaseActivity<ActivityGenerateCodeBinding>() {

    /**
     * Assigned in init; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mLock: MyLock
    lateinit var simpleDateFormat: SimpleDateFormat

    /**
     * Start of the validity period, with seconds zeroed and minutes on a 10-minute step. Its month
     * decides how many entries loadDayOptions builds.
     */
    lateinit var selectedDate: Calendar

    lateinit var spinnerValidPeriodUnitData: List<String>

    val codeLength16 = 16
    val codeLength10 = 10

    /**
     * Defaults to 16, which matches the first entry of the code-length spinner.
     */
    var selectedCodeLength = codeLength16

    /**
     * Spinner contents: days, hours 1 to 23, minutes 10 to 50 in steps of 10 (five entries), and
     * counts 1 to 23, each number followed by its localized unit.
     */
    val dayOptions: LinkedList<String> = LinkedList()
    val hourOptions: LinkedList<String> = LinkedList()
    val minuteOptions: LinkedList<String> = LinkedList()
    val countOptions: LinkedList<String> = LinkedList()

    override fun init() {
        // The id is 0 when the extra is missing.
        val id = intent.getLongExtra("com.sollavia.kps.Constant.EXTRA_DATA", 0)

        // Looks up a single lock by primary key. daoSession must already exist on App, or the !!
        // throws.
        mLock = (application as App).daoSession!!.myLockDao.queryBuilder().where(MyLockDao.Properties.Id.eq(id)).unique()

        with(binding.includeDoorInfo) {
            tvDoorName.setText(mLock.lockName)
            tvHouseAddress.setText(mLock.houseAddress)
        }

        // Only this lock type shows the code-length row; for other types the row keeps the
        // visibility set in the layout.
        if (mLock.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
            binding.layoutCodeLength.visibility = View.VISIBLE
        }

        LogUtil.e(TAG, mLock.lockType.toString())

        simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())//default locale, view as local time

        // Starts with 31 days; loadDayOptions below rebuilds the list for the month of the start
        // date.
        for (i in 1..31) {
            dayOptions.add(i.toString() + " " + getString(R.string.day))
        }
        for (i in 1..23) {
            hourOptions.add(i.toString() + " " + getString(R.string.hours))
        }
        for (i in 10..50 step 10) {
            minuteOptions.add(i.toString() + " " + getString(R.string.minutes))
        }
        for (i in 1..23) {
            countOptions.add(i.toString() + " " + getString(R.string.count_1))
        }

        //spinner
        spinnerValidPeriodUnitData = listOf(getString(R.string.day), getString(R.string.hours), getString(R.string.minutes), getString(R.string.count))

        // The units are ordered day, hours, minutes, count, so index 0 matches the day list
        // attached to spinnerValidPeriod.
        binding.spinnerValidPeriodUnit.attachDataSource(spinnerValidPeriodUnitData)

        //attach data to spinner
        binding.spinnerValidPeriod.attachDataSource(dayOptions)

        binding.spinnerCodeLength.attachDataSource(listOf(getString(R.string.length_16), getString(R.string.length_10)))

        //start time with minutes snapped to a 10-minute step
        selectedDate = Calendar.getInstance()
        // For example, 14:23:45 becomes 14:30:00; milliseconds are not cleared.
        selectedDate[Calendar.MINUTE] = roundMinuteToStep(selectedDate)
        selectedDate[Calendar.SECOND] = 0
        binding.tvStartTime.text = simpleDateFormat.format(selectedDate.time)

        loadDayOptions()

        MyUtil.setEditTextInhibitInputSpaChat(binding.etIdentifier, 20)
    }

    /**
     * Moves the minute up to the next multiple of 10, except that any minute above 40 becomes 50
     * rather than rolling into the next hour. So 0 stays 0, 7 gives 10, 30 gives 30 and 47 gives
     * 50. The hour is never changed.
     */
    fun roundMinuteToStep(calendar: Calendar): Int {
        return if (calendar[Calendar.MINUTE] == 0) {
            0
        } else if (calendar[Calendar.MINUTE] <= 10) {
            10
        } else if (calendar[Calendar.MINUTE] <= 20) {
            20
        } else if (calendar[Calendar.MINUTE] <= 30) {
            30
        } else if (calendar[Calendar.MINUTE] <= 40) {
            40
        } else {
            50
        }
    }

    fun loadDayOptions() {
        // getActualMaximum gives the length of selectedDate's month, e.g. 28 for a non-leap
        // February or 30 for April. The list is cleared in place, so the same LinkedList object
        // that was attached to the spinner is refilled.
        val daysOfCurrentMonth = selectedDate.getActualMaximum(Calendar.DATE)
        dayOptions.clear()
        for (i in 1..daysOfCurrentMonth) {
            dayOptions.add(i.toString() + " " + getString(R.string.day))
        }
    }


    @SuppressLint("CheckResult")
    override fun setListener() {
        RxView.clicks(binding.tvStartTime).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActionConsumer(this, 1))

        binding.spinnerValidPeriodUnit.setOnSpinnerItemSelectedListener(MultiEventListener(this))

        binding.spinnerCodeLength.setOnSpinnerItemSelectedListener(CallbackHandler(this))

        binding.etIdentifier.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The generate button is enabled only while the identifier has text, and this is
                // rechecked on every edit, including deleting back to empty.
                binding.btnGenerateCode.isEnabled = binding.etIdentifier.text.isNotEmpty()
            }
        })

        // The generate and share buttons get different consumer types with codes 1 and 2, each
        // throttled to one click per 600 ms.
        RxView.clicks(binding.btnGenerateCode).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(MenuActionConsumer(this, 1))

        RxView.clicks(binding.btnShareCode).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActivityResultConsumer(this, 2))
    }

    @SuppressLint("CheckResult")
    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Add_Access_Code)
        binding.includeTitle.tvCancel.visibility = View.VISIBLE

        // The aliased ViewClickConsumer comes from app.handlers and receives its
        // ACTION_ACTIVITY_FINISH constant, whereas the other consumers get numeric codes.
        RxView.clicks(binding.includeTitle.tvCancel).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ViewClickConsumer(this, ViewClickConsumer.ACTION_ACTIVITY_FINISH))

        RxView.clicks(binding.includeTitle.tvOperate).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActivityActionConsumer(this, 3))
    }

    override fun getViewBinding(): ActivityGenerateCodeBinding = ActivityGenerateCodeBinding.inflate(layoutInflater)

    override fun getPermission() {

    }


}
