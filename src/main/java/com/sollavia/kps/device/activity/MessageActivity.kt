/*
 * Shows the stored messages of one lock, chosen by the id in the launching intent, with filters by
 * message category and time range and a multi-select delete mode. init loads the lock, time
 * format, adapter and filter wheels, then removes that lock's new-message records and cancels its
 * notification. reloadMessages rebuilds the list from a greenDAO query whenever a filter or a
 * successful sync changes what should show. Delete mode starts on a long press and keeps check
 * flags on the adapter entities, and onCheckedChanged keeps the select-all checkbox and delete
 * button in step with them. EventBus events arrive only between onResume and onPause and report
 * sync results and a lost UART connection.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.recyclerview.widget.LinearLayoutManager

import app.device.listeners.CallbackListener
import app.device.listeners.CheckChangeListener
import app.device.listeners.FinishClickListener3
import app.device.listeners.MultiListener
import app.device.listeners.SwitchActionConsumer
import app.handlers.ActivityActionConsumer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityMessagesBinding
import com.sollavia.kps.device.adapter.MyMessageAdapter
import com.sollavia.kps.device.adapter.MyWheelAdapter
import com.sollavia.kps.device.bean.MyMessageEntity
import com.sollavia.kps.event.OperateEvent
import com.sollavia.kps.event.SyncMessageEndEvent
import com.sollavia.kps.model.MessageType
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.model.MyMessage
import com.sollavia.kps.model.MyMessageDao
import com.sollavia.kps.model.MyNewMessageDao
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.sid2Int
import com.jakewharton.rxbinding2.view.RxView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageActivity : BaseActivity<ActivityMessagesBinding>(), OnItemClickListener,
    OnItemLongClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Built in init from the saved format preference; it is shared by the adapter and by the
     * custom range label in updateTimeText.
     */
    lateinit var timeFormat: SimpleDateFormat
    lateinit var lock: MyLock
    lateinit var messageAdapter: MyMessageAdapter
    /**
     * True from a long press until exitDeleteMode; it decides what back press and long press do.
     */
    var inDeleteMode = false
    /**
     * Both flags are only ever set to true here, in onCheckedChanged, when the select-all checkbox
     * and the real all-checked state disagree.
     */
    var userUnchecked = false
    var userChecked = false
    /**
     * Recounted from zero on every check change rather than adjusted step by step.
     */
    var checkedCount = 0

    lateinit var myMessageDao: MyMessageDao
    /**
     * 0 means all types; 1 to 4 pick a category group in reloadMessages; any other value acts like
     * 0.
     */
    var typeFilterIndex = 0
    /**
     * 0 means no time limit; 1 to 4 mean the last 1, 7, 15 or 30 days; 5 means the custom
     * startTime to endTime range.
     */
    var timeFilterIndex = 0
    /**
     * Set from the time-selection result and cleared to null when that screen returns without
     * RESULT_OK.
     */
    var startTime: Date? = null
    var endTime: Date? = null

    /**
     * Runs on the main thread. It acts only when the event's lock equals this screen's lock,
     * reports no UART connection, and the operate dialog is still showing. In that case it closes
     * the dialog and shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventLock(event: OperateEvent) {
        // Events that carry no lock are ignored.
        val eventLock = event.lock ?: return
        if (eventLock == lock && !eventLock.isUartConnected) {
            val operateDialog = operateDialog
            if (operateDialog != null && operateDialog.isShowing) {
                dismissOperateDialog()
                showToast(getString(R.string.synchronize_failed) + "," + getString(R.string.Bluetooth_Disconnected))
            }
        }
    }

    override fun init() {
        // The id defaults to 0 when the extra is missing; greenDAO's unique() yields the single
        // row with that id.
        val lockId = intent.getLongExtra("com.sollavia.kps.Constant.EXTRA_DATA", 0)
        lock = (application as App).daoSession!!.myLockDao.queryBuilder()
            .where(
                MyLockDao.Properties.Id.eq(
                    lockId
                )
            ).unique()
        binding.includeDoorInfo.tvDoorName.text = lock.lockName
        binding.includeDoorInfo.tvHouseAddress.text = lock.houseAddress
        binding.includeDoorInfo.tvMessageCount.visibility = View.VISIBLE

        myMessageDao = (application as App).daoSession!!.myMessageDao
        // Falls back to the time_format_1 string resource when no format has been saved.
        val timeFormatString =
            sharedPreferences!!.getString(
                "KEY_TIME_FORMAT_STRING",
                getString(R.string.time_format_1)
            )
        timeFormat = SimpleDateFormat(timeFormatString!!, Locale.getDefault())

        messageAdapter = MyMessageAdapter(timeFormat, this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = messageAdapter
        // The list is filled before the click listeners are attached.
        reloadMessages()

        messageAdapter.setOnItemClickListener(this)
        messageAdapter.setOnItemLongClickListener(this)

        // Passing false only sets the labels, because the list was just loaded above.
        updateTypeText(false)
        updateTimeText(false)

        binding.wheelType.setCyclic(false)
        val message_type_filter = resources.getStringArray(R.array.message_type_filter)
        val wheelAdapter = MyWheelAdapter(message_type_filter)
        binding.wheelType.adapter = wheelAdapter
        // Both wheels stay hidden until their filter label is tapped.
        binding.wheelType.visibility = View.GONE

        binding.wheelTimeType.setCyclic(false)
        val time_type_filter = resources.getStringArray(R.array.time_type_filter)
        val timeTypeWheelAdapter = MyWheelAdapter(time_type_filter)
        binding.wheelTimeType.adapter = timeTypeWheelAdapter
        binding.wheelTimeType.visibility = View.GONE

        // Messages of this lock are being viewed, so they are no longer new
        val myNewMessageDao = (application as App).daoSession!!.myNewMessageDao
        val queryBuilder = myNewMessageDao.queryBuilder()
        // The join restricts deletion to new-message rows whose message belongs to this lock, so
        // other locks keep their unread markers.
        queryBuilder.join(MyNewMessageDao.Properties.MessageId, MyMessage::class.java)
            .where(MyMessageDao.Properties.LockId.eq(lock.id))
        val newMessageQueryList = queryBuilder.list()
        myNewMessageDao.deleteInTx(newMessageQueryList)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification id is sid2Int of the lock's sid, so only this lock's notification is
        // removed.
        notificationManager.cancel(lock.lockSid.sid2Int())
    }

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Activity)
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(FinishClickListener3(this, 1))
    }

    /**
     * Does nothing outside delete mode. Otherwise it clears both check flags on every entity,
     * redraws the whole list and swaps the delete bar back for the download-all bar.
     */
    fun exitDeleteMode() {
        if (!inDeleteMode) {
            return
        }
        messageAdapter.data.forEach {
            it.isShowCheck = false
            it.isChecked = false
        }
        messageAdapter.notifyDataSetChanged()
        binding.layoutDelete.visibility = View.GONE
        binding.layoutDownloadAll.visibility = View.VISIBLE
        inDeleteMode = false
    }

    /**
     * Changes and returns the same Calendar object. Because Calendar is lenient by default, a day
     * below 1 rolls back into earlier months. For example, March 3 minus 7 sets DAY_OF_MONTH to
     * -4, which becomes February 24 in a non-leap year, at the same time of day.
     */
    fun subtractDays(calendar: Calendar, day: Int): Calendar {
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - day)
        return calendar
    }

    /**
     * Delete mode is left first because the entities are rebuilt and their check flags would be
     * lost. detachAll clears greenDAO's identity scope, so the query returns rows read fresh from
     * the database instead of cached objects.
     */
    fun reloadMessages() {
        if (inDeleteMode) {
            exitDeleteMode()
        }
        messageAdapter.data.clear()
        (application as App).daoSession!!.myMessageDao.detachAll()
        myMessageDao = (application as App).daoSession!!.myMessageDao

        // Filter by message category selected in the type wheel
        val typeSelect = when (typeFilterIndex) {
            // Each index matches the stored Type string against a set of MessageType names; index
            // 0 and any unlisted value add no type condition.
            1 -> MyMessageDao.Properties.Type.`in`(
                MessageType.MESSAGE_TYPE_OPEN_DOOR.name,
                MessageType.MESSAGE_TYPE_CLOSE_DOOR.name
            )
            2 -> MyMessageDao.Properties.Type.`in`(
                MessageType.MESSAGE_TYPE_PASSWORD_ERROR.name, MessageType.MESSAGE_TYPE_XIESHE.name,
                MessageType.MESSAGE_TYPE_FANGQIAO.name, MessageType.MESSAGE_TYPE_LOW_PRESSURE.name,
                MessageType.MESSAGE_TYPE_XIEPO.name
            )
            3 -> MyMessageDao.Properties.Type.`in`(
                MessageType.MESSAGE_TYPE_ADD_USER.name, MessageType.MESSAGE_TYPE_DELETE_USER.name,
                MessageType.MESSAGE_TYPE_CLEAR_USER.name, MessageType.MESSAGE_TYPE_BIND.name,
                MessageType.MESSAGE_TYPE_UNBIND.name
            )
            4 -> MyMessageDao.Properties.Type.`in`(
                MessageType.MESSAGE_TYPE_RESET.name,
                MessageType.MESSAGE_TYPE_SET_ANQUANGUANJIA.name, MessageType.MESSAGE_TYPE_SET_XITONG.name,
                MessageType.MESSAGE_TYPE_SET_WUXIAN.name, MessageType.MESSAGE_TYPE_RESTORE_FACTORY_SETTINGS.name,
                MessageType.MESSAGE_TYPE_DUAL_MODE_OPEN.name, MessageType.MESSAGE_TYPE_DUAL_MODE_CLOSE.name,
                MessageType.MESSAGE_TYPE_CARD_SEARCH_MODE_OPEN.name,
                MessageType.MESSAGE_TYPE_CARD_SEARCH_MODE_CLOSE.name,
                MessageType.MESSAGE_TYPE_SHUTOUT_MODE_OPEN.name, MessageType.MESSAGE_TYPE_SHUTOUT_MODE_CLOSE.name,
                MessageType.MESSAGE_TYPE_CHANNEL_MODE_OPEN.name, MessageType.MESSAGE_TYPE_CHANNEL_MODE_CLOSE.name,
                MessageType.MESSAGE_TYPE_QUERY_OPEN_DOOR_COUNT.name, MessageType.MESSAGE_TYPE_TIME_SETTINGS.name,
                MessageType.MESSAGE_TYPE_CLEAR_ALL_USER_CARDS_AND_PASSWORDS.name,
                MessageType.MESSAGE_TYPE_CLEAR_ALL_USER_CARDS.name,
                MessageType.MESSAGE_TYPE_CLEAR_ALL_USER_PASSWORDS.name,
                MessageType.MESSAGE_TYPE_CLEAR_ALL_REMOTE_CONTROL.name,
                MessageType.MESSAGE_KA_BA_OTA.name
            )

            else -> null
        }

        // Filter by time range: last 1/7/15/30 days or a custom range
        val instance = Calendar.getInstance()
        // The end of each range is now. The start is taken from a separate Calendar, so changing
        // it in subtractDays leaves the end alone. For example, index 2 at 10:00 on the 20th gives
        // the 13th at 10:00 through now.
        var time = Calendar.getInstance().time
        val timeSelect = when (timeFilterIndex) {
            0 -> null
            1 -> {
                val startCal = subtractDays(instance, 1)
                MyMessageDao.Properties.Date.between(startCal.time, time)
            }
            2 -> {
                val startCal = subtractDays(instance, 7)
                MyMessageDao.Properties.Date.between(startCal.time, time)
            }
            3 -> {
                val startCal = subtractDays(instance, 15)
                MyMessageDao.Properties.Date.between(startCal.time, time)
            }
            4 -> {
                val startCal = subtractDays(instance, 30)
                MyMessageDao.Properties.Date.between(startCal.time, time)
            }
            5 -> {
                // Both bounds must be present; their order is not checked here, unlike in
                // updateTimeText.
                if (startTime != null && endTime != null) {
                    MyMessageDao.Properties.Date.between(startTime, endTime)
                } else {
                    null
                }
            }

            else -> null
        }

        // Each where call adds a condition that is ANDed with the lock-id condition, and results
        // come newest first.
        val queryBuilder = myMessageDao.queryBuilder()
        queryBuilder.where(MyMessageDao.Properties.LockId.eq(lock.id))
        if (typeSelect != null) {
            queryBuilder.where(typeSelect)
        }
        if (timeSelect != null) {
            queryBuilder.where(timeSelect)
        }
        val queryList =
            queryBuilder.orderDesc(MyMessageDao.Properties.Date).list()
        val list = ArrayList<MyMessageEntity>()
        // Each row is wrapped in a MyMessageEntity, which carries the isShowCheck and isChecked
        // flags used by delete mode.
        for (myMessage in queryList) {
            list.add(MyMessageEntity(myMessage))
        }

        messageAdapter.addData(list)
        // This count ignores the filters, so the label reads shown/total for the lock, for example
        // "(12/40)".
        val listCount = myMessageDao.queryBuilder()
            .where(MyMessageDao.Properties.LockId.eq(lock.id))
            .list().size
        binding.includeDoorInfo.tvMessageCount.text = "(" + list.size + "/" + listCount + ")"
    }

    /**
     * Indexes 0 to 4 map straight to array entries. Index 5 shows the formatted custom range only
     * when both dates exist and end is strictly after start; otherwise it shows entry 5. Unknown
     * indexes show entry 0. The array must therefore hold at least six entries.
     */
    fun updateTimeText(reload: Boolean) {
        val time_type_filter = resources.getStringArray(R.array.time_type_filter)
        LogUtil.e(TAG, "time type : $timeFilterIndex")
        binding.tvTime.text =
            when (timeFilterIndex) {
                0 -> time_type_filter[0]
                1 -> time_type_filter[1]
                2 -> time_type_filter[2]
                3 -> time_type_filter[3]
                4 -> time_type_filter[4]
                5 -> {
                    if (startTime != null && endTime != null && endTime!!.time > startTime!!.time) {
                        val startTimeText = timeFormat.format(startTime)
                        val endTimeText = timeFormat.format(endTime)
                        "$startTimeText-$endTimeText"
                    } else {
                        time_type_filter[5]
                    }
                }

                else -> time_type_filter[0]
            }

        // init passes false so the label is set without running the query a second time.
        if (reload) {
            reloadMessages()
        }
    }

    /**
     * Same mapping as updateTimeText without a custom case; the array needs at least five entries,
     * and unknown indexes show entry 0.
     */
    fun updateTypeText(reload: Boolean) {
        val message_type_filter = resources.getStringArray(R.array.message_type_filter)

        binding.tvType.text =
            when (typeFilterIndex) {
                0 -> message_type_filter[0]
                1 -> message_type_filter[1]
                2 -> message_type_filter[2]
                3 -> message_type_filter[3]
                4 -> message_type_filter[4]
                else -> message_type_filter[0]
            }
        if (reload) {
            reloadMessages()
        }
    }

    /**
     * Only the time-selection request is handled. An OK result with null data returns early with
     * no relabel or reload. Any non-OK result clears the custom range before relabelling and
     * reloading.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SELECT_TIME) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) return
                startTime = data.getSerializableExtra(KEY_START_TIME) as Date
                endTime = data.getSerializableExtra(KEY_END_TIME) as Date
            } else {
                startTime = null
                endTime = null
            }
            LogUtil.e(TAG, "onActivityResult: $startTime>>>>>$endTime")
            updateTimeText(true)
        }
    }

    /**
     * With delete mode on, the first back press only leaves delete mode; the next one leaves the
     * screen.
     */
    override fun onBackPressed() {
        if (inDeleteMode) {
            exitDeleteMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Counts checked entities to enable the delete button. With an empty list, 0 equals the size
     * 0, so allCheck is true. For example, with 5 items all checked and the checkbox off,
     * userChecked becomes true and the checkbox is switched on. Setting isChecked calls the
     * checkbox's own change listener, which is why the flags are set before it.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        checkedCount = 0
        val data = messageAdapter.data
        data.forEach {
            if (it.isChecked) {
                checkedCount++
            }
        }
        binding.radioDelete.isEnabled = checkedCount != 0

        val allCheck = checkedCount == data.size
        if (binding.checkboxAll.isChecked && !allCheck) {
            userUnchecked = true
        }
        if (!binding.checkboxAll.isChecked && allCheck) {
            userChecked = true
        }

        // When the checkbox already matches allCheck, it is left untouched.
        if (!binding.checkboxAll.isChecked && !allCheck) {
            return
        }
        if (binding.checkboxAll.isChecked && allCheck) {
            return
        }
        binding.checkboxAll.isChecked = allCheck

    }

    /**
     * Tapping a row while either filter wheel is open closes both wheels and shows the
     * download-all bar; otherwise the tap does nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (binding.wheelTimeType.visibility == View.VISIBLE || binding.wheelType.visibility == View.VISIBLE) {
            binding.wheelTimeType.visibility = View.GONE
            binding.wheelType.visibility = View.GONE
            binding.layoutDownloadAll.visibility = View.VISIBLE
        }
    }

    /**
     * Ignored while already in delete mode, though the event is still consumed. Otherwise every
     * row shows a checkbox, all rows are unchecked, and only the pressed row is checked.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        if (inDeleteMode) return true
        messageAdapter.data.forEach {
            it.isShowCheck = true
            it.isChecked = false
        }
        val entity = messageAdapter.data[position]
        entity.isChecked = true

        messageAdapter.notifyDataSetChanged()
        binding.layoutDelete.visibility = View.VISIBLE
        binding.layoutDownloadAll.visibility = View.GONE
        inDeleteMode = true
        return true
    }

    /**
     * Paired with the register call in onResume, so sync and operate events reach this screen only
     * while it is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    /**
     * Each click stream uses throttleFirst, so further taps within 600 ms of an accepted one are
     * dropped.
     */
    @SuppressLint("CheckResult")
    override fun setListener() {
        binding.wheelType.setOnItemSelectedListener(CallbackListener(this))

        binding.wheelTimeType.setOnItemSelectedListener(MultiListener(this, 0))

        RxView.clicks(binding.tvType)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(SwitchActionConsumer(this, 0))

        RxView.clicks(binding.tvTime)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer(this, ActivityActionConsumer.ACTION_TOGGLE_TIME_FILTER))

        // The fully qualified name selects this package's ActivityActionConsumer, not the imported
        // app.handlers class of the same name.
        RxView.clicks(binding.recyclerView)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(com.sollavia.kps.device.activity.ActivityActionConsumer(this, 4))

        binding.checkboxAll.setOnCheckedChangeListener(CheckChangeListener(this, 0))

        RxView.clicks(binding.radioDelete)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityActionConsumer2(this, 3))

        RxView.clicks(binding.layoutDownloadAll)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(ActivityDialogConsumer(this, 2))
    }

    /**
     * Events are matched to this lock by its BLE MAC. The list reloads only on success. The dialog
     * and result toast are handled here only when isOtherActivitySync is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun syncMessageEndEvent(event: SyncMessageEndEvent?) {
        if (event == null) return
        if (event.lockMac != lock.lockBleMac) return

        LogUtil.d(TAG, "syncMessageEndEvent: " + event.messageCount + ",isOtherActivitySync:" + event.isOtherActivitySync)
        if (event.isSuccess) {
            reloadMessages()
        }
        if (event.isOtherActivitySync) {
            dismissOperateDialog()
            showToast((if (event.isSuccess) getString(R.string.synchronize_success) else getString(R.string.synchronize_failed)) + "")
        }
    }

    override fun getViewBinding(): ActivityMessagesBinding {
        return ActivityMessagesBinding.inflate(layoutInflater)
    }

    override fun getPermission() {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        /**
         * The request code that onActivityResult checks; the two keys name the Serializable Date
         * extras for the range start and end.
         */
        const val REQUEST_CODE_SELECT_TIME = 1

        const val KEY_START_TIME = "KEY_START_TIME"
        const val KEY_END_TIME = "KEY_END_TIME"
    }
}
