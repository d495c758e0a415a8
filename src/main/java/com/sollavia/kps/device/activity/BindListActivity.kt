/*
 * Shows the ten binding slots of a device and lets a user ask to unbind one. init reads three
 * values from the intent: the user's slot id, the device address and the raw bind table.
 * refreshBindList then turns that table into MyBind rows for BindListAdapter. A confirmed click
 * posts an UnBindEvent on EventBus. The answer comes back as an UnbindResultEvent to
 * unbindResultEvent, which either closes this screen and DeviceInfoActivity or stores the new
 * table and rebuilds the list. The subscription exists only between onResume and onPause, so
 * results arrive only while the screen is in front.
 */
package com.sollavia.kps.device.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityBindListBinding
import com.sollavia.kps.device.adapter.BindListAdapter
import com.sollavia.kps.event.UnBindEvent
import com.sollavia.kps.event.UnbindResultEvent
import com.sollavia.kps.login.AccountInfo
import com.sollavia.kps.model.MyBind
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class BindListActivity : BaseActivity<ActivityBindListBinding>(), OnItemClickListener {

    lateinit var bindListAdapter: BindListAdapter
    /**
     * Slot index of the current user; it is -1 when the intent has no KEY_MID, and then no slot
     * counts as the user's own.
     */
    var currentMid = 0
    var address: String? = null
    /**
     * Raw bind table. A successful UnbindResultEvent that does not remove the user's own slot
     * replaces it with the table it carries.
     */
    var bindListData: ByteArray? = null

    override fun getViewBinding(): ActivityBindListBinding {
        return ActivityBindListBinding.inflate(layoutInflater)
    }

    override fun init() {
        if (intent == null) return
        currentMid = intent.getIntExtra(KEY_MID, -1)
        address = intent.getStringExtra(KEY_ADDRESS)
        bindListData = intent.getByteArrayExtra(KEY_BIND_LIST_DATE)
        // currentMid is passed to the adapter when it is built, so it must be read from the intent
        // before this line.
        bindListAdapter = BindListAdapter(currentMid)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = bindListAdapter
        bindListAdapter.setEmptyView(R.layout.list_item_user_empty)
        bindListAdapter.setOnItemClickListener(this)
        refreshBindList()
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Bind_List)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun getPermission() {
    }

    fun refreshBindList() {
        // Clearing first makes each refresh replace the rows instead of appending to them. When
        // the table is null or not exactly 80 bytes, no rows are added and the empty view set in
        // init is shown.
        bindListAdapter.data.clear()
        val list: MutableList<MyBind> = ArrayList()
        bindListData?.let {
            if (it.size == 80) { // 每一个绑定数据占8个字节，一共10个绑定，总共80个字节
                for (position in 0..9) {
                    val bl = MyBind()
                    bl.mid = position
                    val subData = it.copyOfRange(position * 8, position * 8 + 8)
                    val logicCardSerialStr = MyUtil.array2Str(subData)
                    LogUtil.d(TAG, "initData: $logicCardSerialStr")
                    // The user's own slot always counts as used and shows the number from the
                    // stored account info, not the slot bytes. With no saved account info it shows
                    // only "+".
                    if (position == currentMid) {
                        bl.isUsed = true
                        var phone = ""
                        val accountInfoJson = sharedPreferences!!.getString(
                            "KEY_ACCOUNT_INFO",
                            null
                        )
                        if (accountInfoJson != null) {
                            val accountInfo = Gson().fromJson(
                                accountInfoJson, AccountInfo::class.java
                            )
                            phone = accountInfo.countryCode + accountInfo.phoneNumber
                        }
                        bl.phoneNumber = "+$phone"
                    } else {
                        val checkAsciiHex = logicCardSerialStr.uppercase(Locale.getDefault())
                        // A slot whose string is sixteen F characters counts as unused; any other
                        // value counts as used.
                        bl.isUsed = checkAsciiHex != "FFFFFFFFFFFFFFFF"
                        // Every F is removed, not just trailing ones. Example: "13800138000FFFFF"
                        // becomes "13800138000". When MyUtil.isAdmin returns false, the last six
                        // characters are kept, giving "*****138000".
                        var phoneTemp = logicCardSerialStr.uppercase(Locale.getDefault())
                            .replace("F".toRegex(), "")
                        if (MyUtil.isAdmin(currentMid)) {
                            bl.phoneNumber = "+$phoneTemp"
                        } else {
                            if (phoneTemp.length > 6) {
                                phoneTemp =
                                    phoneTemp.substring(phoneTemp.length - 6, phoneTemp.length)
                            }
                            bl.phoneNumber = "*****$phoneTemp"
                        }
                    }
                    list.add(bl)
                }
            }
        }
        bindListAdapter.addData(list)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, index: Int) {
        val bl = bindListAdapter.data[index]
        // A user in slot 0 may unbind any used slot; any other user may unbind only their own
        // slot. Other clicks do nothing.
        if (currentMid == 0 || currentMid == bl.mid) {
            if (!bl.isUsed) {
                // 本来就没绑定
                return
            }
            val unbind = bl.mid
            val text =
                if (currentMid == bl.mid) R.string.unbind_tip else R.string.unbind_tip_1
            MaterialDialog(this).show {
                title(R.string.Unbind_this_Device)
                message(text)
                positiveButton(R.string.Sure) {
                    showOperateDialog("", R.string.operate_unbind)
                    val unBindEvent =
                        UnBindEvent(address, unbind)
                    // The progress dialog opened above stays up until unbindResultEvent dismisses
                    // it.
                    EventBus.getDefault().post(unBindEvent)
                }
                negativeButton(android.R.string.cancel)
            }
        }
    }

    override fun setListener() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Because the subscription is dropped here, an UnbindResultEvent posted while the screen
        // is paused never reaches it.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unbindResultEvent(unbindResultEvent: UnbindResultEvent) {
        LogUtil.d("BindListActivity", "UnbindResultEvent: unbindResultEvent")
        dismissOperateDialog()
        val msg: String
        if (unbindResultEvent.isSuccessed) {
            msg = getString(R.string.operate_unbind_success)
            if (unbindResultEvent.isUnbindSelf) {
                // When the user's own slot was removed, DeviceInfoActivity is closed as well as
                // this screen.
                finishActivity(DeviceInfoActivity::class.java.name)
                finish()
            } else {
                bindListData = unbindResultEvent.bindListDate
                refreshBindList()
            }
        } else {
            // A failure whose isScaned flag is set returns with no toast; the progress dialog was
            // already dismissed above.
            if (unbindResultEvent.isScaned) return
            msg = getString(R.string.device_not_find)
        }
        showToast(msg)
    }

    companion object {
        const val KEY_MID = "KEY_MID"
        const val KEY_BIND_LIST_DATE = "KEY_BIND_LIST_DATE"
        const val KEY_ADDRESS = "KEY_ADDRESS"
    }
}
