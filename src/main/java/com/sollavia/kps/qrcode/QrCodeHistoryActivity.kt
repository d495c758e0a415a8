/*
 * Lists the QR codes saved in the "NAME_QR_CODE_HISTORY" preferences file, one row per entry, and
 * opens QrCodeActivity for a tapped row. init creates the adapter over an empty list and registers
 * the activity as its item click listener. onResume then rebuilds the rows from preferences each
 * time the screen returns, so it depends on init having set mAdapter first. A tap sends that row's
 * sid and code, plus a history flag, as extras.
 */
package com.sollavia.kps.qrcode

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityQrCodeHistoryBinding

class QrCodeHistoryActivity : BaseActivity<ActivityQrCodeHistoryBinding>(), OnItemClickListener {

    var mAdapter: MyQrCodeAdapter? = null
    override fun getViewBinding(): ActivityQrCodeHistoryBinding {
        return ActivityQrCodeHistoryBinding.inflate(layoutInflater)
    }

    override fun setListener() {

    }

    override fun getPermission() {

    }

    override fun init() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val mutableList = mutableListOf<MyQrCode>()
        mAdapter = MyQrCodeAdapter(mutableList)
        binding.recyclerView.adapter = mAdapter
        // This layout shows whenever the preferences file holds no entries.
        mAdapter!!.setEmptyView(R.layout.list_item_user_empty)
        mAdapter!!.setOnItemClickListener(this)
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Smartlock_History)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.includeTitle.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent(this, QrCodeActivity::class.java)
        // getItem reads from the rows onResume built, where each preference key became the sid.
        intent.putExtra("KEY_SID", mAdapter!!.getItem(position).sid)
        intent.putExtra("KEY_QR_CODE", mAdapter!!.getItem(position).qrCode)
        intent.putExtra("KEY_FORM_HISTORY", true)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Clearing first keeps rows from being added again on every resume.
        mAdapter!!.data.clear()
        val sharedPreferences = getSharedPreferences("NAME_QR_CODE_HISTORY", MODE_PRIVATE)
        // Row order follows the key order of the map that all returns, which is not sorted.
        for (key in sharedPreferences.all.keys){
            val qrCode = sharedPreferences.getString(key,null)
            val myQrCode = MyQrCode(key,qrCode)
            mAdapter!!.addData(myQrCode)
        }
        // The clear above changes the list directly and sends no notification, so a full refresh
        // is needed here.
        mAdapter!!.notifyDataSetChanged()
    }
}
