/*
 * Shows one shared access code for a lock and lets the user delete it or share it on. init loads
 * the lock from the DAO by the id passed under KEY_LOCK_ID, reads the MyCode parcel from the
 * intent, and fills the views using the user's saved time format. Deleting rewrites the JSON list
 * kept under the lock's lockSid in the KEY_SHARE_CODE_HISTORY preferences, which is the same store
 * CodeListActivity reads, and then closes the screen. Both buttons pass through a 600 ms throttle,
 * so a fast double tap acts only once.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityCodeDetailBinding
import com.sollavia.kps.device.bean.MyCode
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.model.MyLockDao
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jakewharton.rxbinding2.view.RxView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class CodeDetailActivity : BaseActivity<ActivityCodeDetailBinding>() {
    companion object {
        /**
         * Intent key for the lock's database id. CodeListActivity puts lock.id under it as a Long,
         * and init reads it back with getLongExtra.
         */
        const val KEY_LOCK_ID = "KEY_LOCK_ID"
    }

    lateinit var lock: MyLock
    /**
     * This is null when the intent carried no code. In that case init leaves the code views
     * unfilled, and delete writes the list back unchanged.
     */
    var selectedCode: MyCode? = null

    fun showDeleteDialog() {
        MaterialDialog(this).show {
            title(R.string.Delete)
            message(R.string.delete_code_tip)
            positiveButton(R.string.Delete) {

                // Remove the selected code from the share history stored for this lock
                val preferences = this@CodeDetailActivity.getSharedPreferences(
                    "KEY_SHARE_CODE_HISTORY",
                    MODE_PRIVATE
                )
                val allData = preferences.all
                // The stored value is a JSON array string keyed by lockSid. The cast to String
                // assumes nothing else is saved under that key.
                val result = allData[lock.lockSid]

                val sharedCodes = arrayListOf<MyCode>()
                // With no stored entry the list stays empty, and the write below then stores an
                // empty JSON array.
                if (result != null) {
                    val jsonArray = JsonParser.parseString(result as String).asJsonArray
                    for (element in jsonArray) {
                        val myCode = Gson().fromJson(element, MyCode::class.java);
                        sharedCodes.add(myCode)
                    }
                }
                selectedCode?.let {
                    // remove drops the first element that is equal to the selected code under
                    // MyCode's equals. If nothing matches, the list is written back as it was.
                    sharedCodes.remove(it)
                }
                // apply writes to disk asynchronously, but the in-memory preferences hold the new
                // value at once. So CodeListActivity's onResume reads the shortened list after
                // this screen finishes.
                preferences.edit()
                    .putString(lock.lockSid, Gson().toJson(sharedCodes))
                    .apply()
                finish()
            }
            negativeButton(android.R.string.cancel)
        }
    }

    override fun getViewBinding(): ActivityCodeDetailBinding {
        return ActivityCodeDetailBinding.inflate(layoutInflater)
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.text = getString(R.string.Access_Code)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun getPermission() {
    }

    @SuppressLint("CheckResult")
    override fun setListener() {

        // throttleFirst passes the first click and drops any others within the next 600 ms, so one
        // tap opens only one dialog.
        RxView.clicks(binding.btnDeleteKey).throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe {
                showDeleteDialog()
            }

        RxView.clicks(binding.btnShareCode).throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer(this, 1))
    }

    override fun init() {
        // A missing extra yields id 0, which the DAO query then looks up like any other id.
        val lockId = intent.getLongExtra(KEY_LOCK_ID, 0)
        lock = (application as App).daoSession!!.myLockDao.queryBuilder()
            .where(MyLockDao.Properties.Id.eq(lockId)).unique()
        binding.includeDoorInfo.tvDoorName.text = lock.lockName
        binding.includeDoorInfo.tvHouseAddress.text = lock.houseAddress

        selectedCode = intent.getParcelableExtra<MyCode>("com.sollavia.kps.Constant.EXTRA_DATA")
        val sp = this.getSharedPreferences()!!

        // The user's saved pattern takes priority, and the resource pattern is only the default.
        // The !! is needed because getString's result type is nullable.
        val timeFormatString = sp.getString(
            "KEY_TIME_FORMAT_STRING",
            getString(R.string.time_format_1)
        )!!
        val simpleDateFormat = SimpleDateFormat(timeFormatString, Locale.getDefault())

        selectedCode?.let {
            // Expired codes hide the start time, valid period and share button, and show the
            // expiry date in red. Active codes keep those views and show the expiry date in black.
            if (it.isExpired()) {
                binding.layoutExpired.visibility = View.VISIBLE
                binding.layoutStartTime.visibility = View.GONE
                binding.layoutValidPeriod.visibility = View.GONE
                binding.btnShareCode.visibility = View.GONE

                binding.tvExpired.text = getString(
                    R.string.Code_expired_format,
                    simpleDateFormat.format((it.expiredTime))
                )
                binding.tvExpired.setTextColor(resources.getColor(R.color.text_color_red_1))

                binding.tvExpiredTime.text = simpleDateFormat.format((it.expiredTime))

            } else {
                binding.tvExpired.text = getString(
                    R.string.Code_expires_format,
                    simpleDateFormat.format((it.expiredTime))
                )
                binding.tvExpired.setTextColor(resources.getColor(R.color.text_color_black))
            }

            binding.tvCode.text = it.code
            binding.tvName.text = it.name
            binding.tvStartTime.text = simpleDateFormat.format(Date(it.startTime))
            // validType picks the unit appended to validPeriod: 0 is days, 1 hours, 2 minutes and
            // 3 the count string. For example, type 1 with period 3 gives "3" followed by the
            // hours string. Any other type shows empty text.
            binding.tvValidPeriod.text =
                when (it.validType) {
                    0 -> "${it.validPeriod}" + getString(R.string.day)
                    1 -> "${it.validPeriod}" + getString(R.string.hours)
                    2 -> "${it.validPeriod}" + getString(R.string.minutes)
                    3 -> "${it.validPeriod}" + getString(R.string.count_1)
                    else -> ""
                }


        }
    }
}
