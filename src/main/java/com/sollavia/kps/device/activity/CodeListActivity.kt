/*
 * Lists the access codes shared for one lock, split into an active section and an expired section.
 * init loads the lock by the id passed under EXTRA_DATA, builds the adapter with the saved time
 * format, and sets an empty view. onResume rebuilds the list each time from the JSON stored under
 * the lock's lockSid in KEY_SHARE_CODE_HISTORY, so deletions made in CodeDetailActivity show up on
 * return. Tapping a code row opens CodeDetailActivity with that code and the lock id, and the
 * generate button is throttled to one click per 600 ms.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityCodeListBinding
import com.sollavia.kps.device.adapter.MyCodeHistoryAdapter
import com.sollavia.kps.device.bean.MyCode
import com.sollavia.kps.device.bean.MyCodeTitle
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jakewharton.rxbinding2.view.RxView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class CodeListActivity : BaseActivity<ActivityCodeListBinding>(), OnItemClickListener {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    lateinit var lock: MyLock
    /**
     * Created in init. onResume uses it directly, so it relies on init having run first.
     */
    lateinit var historyAdapter: MyCodeHistoryAdapter

    override fun getViewBinding(): ActivityCodeListBinding {
        return ActivityCodeListBinding.inflate(layoutInflater)
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Share_Access)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun getPermission() {

    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        RxView.clicks(binding.btnGenerateCode).throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer2(this, 1))
    }

    override fun init() {
        // This screen reads its lock id from EXTRA_DATA, while CodeDetailActivity expects
        // KEY_LOCK_ID. A missing extra gives id 0.
        val lockId = intent.getLongExtra("com.sollavia.kps.Constant.EXTRA_DATA", 0)
        lock = (application as App).daoSession!!.myLockDao.queryBuilder()
            .where(MyLockDao.Properties.Id.eq(lockId)).unique()
        binding.includeDoorInfo.tvDoorName.text = lock.lockName
        binding.includeDoorInfo.tvHouseAddress.text = lock.houseAddress

        val sp = this.getSharedPreferences()!!
        val timeFormatString = sp.getString(
            "KEY_TIME_FORMAT_STRING",
            getString(R.string.time_format_1)
        )!!
        val simpleDateFormat = SimpleDateFormat(timeFormatString, Locale.getDefault())

        historyAdapter = MyCodeHistoryAdapter(simpleDateFormat)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = historyAdapter

        // Shown whenever the adapter holds no items, which happens when onResume finds neither
        // active nor expired codes.
        historyAdapter.setEmptyView(R.layout.list_item_code_empty)
        historyAdapter.setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = historyAdapter.getItem(position)
        // Only rows of itemType 1 are cast to MyCode and opened. Taps on any other item type do
        // nothing.
        if (item.itemType == 1) {
            val selectedCode = item as MyCode
            val intent = Intent(this, CodeDetailActivity::class.java)
            intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", selectedCode)
            // The lock id goes in as a Long because CodeDetailActivity reads it with getLongExtra.
            intent.putExtra(CodeDetailActivity.KEY_LOCK_ID, lock.id.toLong())
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing first stops entries from an earlier resume from being listed twice.
        historyAdapter.data.clear()
        historyAdapter.notifyDataSetChanged()

        val activeCodes = ArrayList<MyCode>()
        val expiredCodes = ArrayList<MyCode>()


        val preferences = getSharedPreferences("KEY_SHARE_CODE_HISTORY", MODE_PRIVATE)
        val allData = preferences.all
        // The loop scans every key but acts only on lockSid, so it reads just this lock's entry
        // and skips other locks' histories.
        for (key in allData.keys) {
            if (key == lock.lockSid) {
                val result = allData[key]

                if (result != null) {
                    val jsonArray = JsonParser.parseString(result as String).asJsonArray
                    for (element in jsonArray) {
                        val myCode = Gson().fromJson(element, MyCode::class.java);

                        LogUtil.e(
                            TAG,
                            "${myCode.expiredTime}------${System.currentTimeMillis()}--${myCode.isExpired()}"
                        )

                        // isExpired decides which section a code goes to. Within each section the
                        // stored order is kept.
                        if (myCode.isExpired()) {
                            expiredCodes.add(myCode)
                        } else {
                            activeCodes.add(myCode)
                        }
                    }
                }
            }
        }


        val activeCodesTitle = MyCodeTitle(getString(R.string.Active_Codes))
        val expiredCodesTitle = MyCodeTitle(getString(R.string.Expired_Codes))

        // Each section is a title followed by its codes, with active before expired. A section
        // with no codes is left out together with its title, so two active codes and no expired
        // ones give three rows.
        if (activeCodes.isNotEmpty()) {
            historyAdapter.addData(activeCodesTitle)
            historyAdapter.addData(activeCodes)
        }

        if (expiredCodes.isNotEmpty()) {
            historyAdapter.addData(expiredCodesTitle)
            historyAdapter.addData(expiredCodes)
        }
    }
}
