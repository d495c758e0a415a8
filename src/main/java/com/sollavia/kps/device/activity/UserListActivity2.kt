/*
 * Lists the live users of one type on one lock and lets a chosen user be renamed. init reads the
 * lock id, the Bluetooth value and the user type from the intent, sets up the adapter with its
 * empty layout, then loads users. loadUsers empties the adapter and delivers the query result on
 * the main thread to a SwitchActionHandler built with this activity. When a rename screen returns,
 * onActivityResult writes the new name for selectedUser and reloads.
 */
package com.sollavia.kps.device.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import app.device.listeners.BackClickListener
import app.device.listeners.SwitchActionHandler
import app.device.listeners.UserItemClickListener
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityUserListTwoBinding
import com.sollavia.kps.device.adapter.MyUserAdapter
import com.sollavia.kps.model.MyUser
import com.sollavia.kps.model.MyUserDao
import rx.android.schedulers.AndroidSchedulers

class UserListActivity2 : BaseActivity<ActivityUserListTwoBinding>() {
    var adapter: MyUserAdapter? = null
    var myUserDao: MyUserDao? = null
    var deviceId: Long = 0
    var bluetoothMid: Int = 0
    var userType: String? = null
    /**
     * Target of a pending rename; onActivityResult acts only while this is non-null.
     */
    var selectedUser: MyUser? = null


    override fun getViewBinding(): ActivityUserListTwoBinding {
        return ActivityUserListTwoBinding.inflate(layoutInflater)
    }

    override fun init() {
        deviceId = intent.getLongExtra(KEY_DEVICE_ID, 1)
        // -1 applies when no extra was sent and is handed to the adapter as is. userType stays
        // null without its extra.
        bluetoothMid = intent.getIntExtra(KEY_BLUETOOTH_MID, -1)
        userType = intent.getStringExtra(KEY_USER_TYPE)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = MyUserAdapter(bluetoothMid)
        binding.recyclerView.adapter = adapter
        adapter?.setEmptyView(R.layout.list_item_user_empty)

        myUserDao = (application as App).daoSession!!.myUserDao

        loadUsers()

    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.text = intent.getStringExtra(KEY_TITLE)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(BackClickListener(this, 2))
    }

    fun loadUsers() {
        // Clearing and notifying first leaves the list empty until the handler receives the new
        // query result.
        adapter!!.data.clear()
        adapter!!.notifyDataSetChanged()
        // The query runs through greenDAO's Rx wrapper, and observeOn moves its result to the main
        // thread, where views may be touched. The same three filters as on the count screen apply.
        myUserDao!!.queryBuilder().where(
            MyUserDao.Properties.LockId.eq(deviceId),
            MyUserDao.Properties.Type.eq(userType),
            MyUserDao.Properties.IsDelete.eq(0)
        ).rx().list().observeOn(AndroidSchedulers.mainThread()).subscribe(
            SwitchActionHandler(
                this,
                1
            )
        )
    }

    override fun setListener() {
        adapter?.setOnItemClickListener(UserItemClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results leave the list untouched, as does a screen
        // rebuilt meanwhile, which has no selectedUser. On success data must be non-null, or the
        // !! throws.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && selectedUser != null) {
            // The new name arrives under this literal key rather than a constant of this class,
            // and it is null if the result omitted it.
            val userName = data!!.getStringExtra("com.sollavia.kps.Constant.EXTRA_DATA")
            if (selectedUser!!.userName == null) {
                selectedUser!!.userName = userName
                myUserDao!!.update(selectedUser)
            } else {
                // Named users are replaced: the old record is marked deleted and a copy is inserted
                selectedUser!!.isDelete = 1
                myUserDao!!.update(selectedUser)
                // Only the new name, permission, type, lock id and user number carry over to the
                // copy.
                MyUser().apply {
                    this.userName = userName
                    this.permission = selectedUser!!.permission
                    this.type = selectedUser!!.type
                    this.lockId = selectedUser!!.lockId
                    this.userNumber = selectedUser!!.userNumber
                }.let {
                    myUserDao!!.insert(it)
                }
            }
            // Reloading after either branch shows the change. The record marked deleted drops out
            // through the IsDelete 0 filter.
            loadUsers()
        }
    }

    companion object {
        const val KEY_DEVICE_ID = "KEY_DEVICE_ID"
        const val KEY_BLUETOOTH_MID = "KEY_BLUETOOTH_MID"
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_USER_NAME = "KEY_USER_NAME"
        const val KEY_USER_TYPE = "KEY_USER_TYPE"
        /**
         * A result is applied only when its request code equals this value.
         */
        const val REQUEST_CODE = 1
    }

    override fun getPermission() {
    }


}
