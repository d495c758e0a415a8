/*
 * Shows the settings of one lock and starts operations on it. The lock arrives as a sticky MyLock
 * event, which eventLock takes off the bus and writes into the views. onSaveInstanceState and
 * onCreate keep its id so that a recreated screen can reload the lock from the DAO and post it
 * again. Row clicks are throttled and handed to separate consumer objects, and edited names and
 * addresses come back through onActivityResult. Lock operations report back as result events on
 * the main thread, and each handler closes the operate dialog and turns the outcome into a
 * message; init must set dao, dateFormat and shakeSensor before setListener or the restore in
 * onCreate uses them.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.callbacks.CallbackDispatcher
import app.handlers.ActivityActionConsumer
import app.handlers.FinishActivityClickListener
import app.device.listeners.ActivityResultConsumer
import app.device.listeners.BleDfuLongClickListener
import app.device.listeners.DelayedActionRunnable
import app.device.listeners.LockNameAction
import app.device.listeners.MenuActionConsumer
import app.device.listeners.NavigationConsumer
import app.device.listeners.OperateDismissListener
import app.device.listeners.OtaLongClickListener
import app.device.listeners.TempPasswordTimeListener
import app.device.listeners.UpdateHouseAddressAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.TimePickerView
import com.sollavia.kps.App
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityDeviceInfoBinding
import com.sollavia.kps.device.listener.ShakeSensor
import com.sollavia.kps.event.SetAuthorizeTimeResultEvent
import com.sollavia.kps.event.SetTemporaryPasswordTimeResultEvent
import com.sollavia.kps.event.ShakeResultEvent
import com.sollavia.kps.event.SyncTimeResultEvent
import com.sollavia.kps.event.UnbindResultEvent
import com.sollavia.kps.model.LockType
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.util.Constant
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.jakewharton.rxbinding2.view.RxView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

class DeviceInfoActivity : BaseActivity<ActivityDeviceInfoBinding>() {

    lateinit var dao: MyLockDao
    /**
     * Null until the first sticky MyLock is delivered; later handlers use it with !!, so they
     * assume a lock was shown first.
     */
    var lock: MyLock? = null
    lateinit var dateFormat: SimpleDateFormat
    var shakeSensor: ShakeSensor? = null
    var hasPendingResult: Boolean = false

    /**
     * Request codes that onActivityResult uses to tell a renamed lock (first) from a changed house
     * address (second).
     */
    val requestCodeFirst = 1
    val requestCodeSecond = 2
    override var operateRunnable: Runnable = DelayedActionRunnable(this, 1)

    /**
     * Sticky, so a lock posted before this screen registers in onResume is still delivered once
     * registration happens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventLock(lock : MyLock) {
        LogUtil.i(TAG, "eventLock: "+lock.lockSid+lock.lockName)
        // Takes the stored sticky event and removes it, so later resumes do not deliver it again;
        // the field keeps the lock for the rest of the screen's life.
        this.lock = EventBus.getDefault().removeStickyEvent(MyLock::class.java)
        this.lock?.run {
            try {
                binding.tvDeviceName.text = this.lockName
                binding.tvHouseAddress.text = this.houseAddress
                binding.tvBattery.text = this.lockBattery.toString() + "%"
                // Nested try so that a failed time format only leaves the current time empty while
                // the remaining rows are still filled.
                try {
                    binding.tvCurrentTime.text = dateFormat.format(this.lockTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                binding.tvProductModel.text = this.lockProductModel
                binding.tvFirmwareVersion.text = this.lockSoftVersion
                binding.tvDeviceNumber.text = "F" + this.lockSid
                binding.tvFingerprintModule.text = this.fingerprintVersion
                binding.tvBleVersion.text = this.lockBleVersion
                // Only this lock type shows the authorize time and temporary password rows, and
                // only it reads authorizeTime and temporaryPasswordTime here.
                if (this.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
                    binding.layoutAuthorizeTime.visibility = View.VISIBLE
                    binding.layoutTemporaryPasswordTime.visibility = View.VISIBLE
                    binding.tvAuthorizeTime.text = dateFormat.format(this.authorizeTime)
                    binding.tvTemporaryPasswordTime.text = MyUtil.bytes2ToTime(this.temporaryPasswordTime)
                    // Highlight when the three-year authorization ends within 30 days
                    if (this.authorizeTime.time + Constant.AUTHORIZE_TIME_EFFECTIVE_TIME - System.currentTimeMillis() <= Constant.AUTHORIZE_TIME_TIP_DATE) {
                        // The term is 1095 days and the warning starts 30 days before its end.
                        // The difference is negative once the term has passed, so an expired lock
                        // is also highlighted.
                        binding.tvAuthorizeTime.setTextColor(
                            resources.getColor(com.sollavia.kps.R.color.app_color_orange)
                        )
                        binding.tvAuthorizeTimeTitle.setTextColor(
                            resources.getColor(com.sollavia.kps.R.color.app_color_orange)
                        )
                    } else {
                        // The colors are reset on the non-warning path because a later lock event
                        // reuses the same views, which would otherwise stay orange from an earlier
                        // lock.
                        binding.tvAuthorizeTime.setTextColor(
                            resources.getColor(com.sollavia.kps.R.color.text_color_black)
                        )
                        binding.tvAuthorizeTimeTitle.setTextColor(
                            resources.getColor(com.sollavia.kps.R.color.colorPrimary)
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // Each row accepts at most one click per 600 ms window, so a double tap does not start the
        // same action twice.
        RxView.clicks(binding.layoutCurrentTime).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(DeviceInfoActionConsumer(this, 0))
        RxView.clicks(binding.layoutAuthorizeTime).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActivityActionConsumer2(this, 2))
        RxView.clicks(binding.layoutTemporaryPasswordTime).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActivityDialogConsumer(this, 1))
        RxView.clicks(binding.layoutDeviceQRCode).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(MenuActionConsumer(this, 0))
        RxView.clicks(binding.layoutDeviceName).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActivityResultConsumer(this, 0))
        RxView.clicks(binding.layoutHouseAddress).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(app.device.listeners.ActivityActionConsumer(this, 0))
        RxView.clicks(binding.btnUnbind).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(DeviceInfoActionConsumer(this, 1))
        RxView.clicks(binding.layoutCapacity).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(NavigationConsumer(this, 0))
        RxView.clicks(binding.layoutBindList).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(DeviceInfoNavigator(this, 1))
        RxView.clicks(binding.layoutUserList).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(ActivityActionConsumer(this, ActivityActionConsumer.ACTION_GO_TO_UserListActivity))
        binding.layoutBleModule.setOnLongClickListener(BleDfuLongClickListener(this))
        RxView.clicks(binding.layoutBleDFU).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(DeviceInfoNavigator(this, 0))
        binding.layoutFirmwareVersion.setOnLongClickListener(OtaLongClickListener(this))
        RxView.clicks(binding.layoutKaBaOTA).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(com.sollavia.kps.device.activity.ActivityActionConsumer(this, 2))
        // Uses !! on shakeSensor, which init() creates, so this must run after init().
        shakeSensor!!.shakeListener = CallbackDispatcher(this)
    }

    override fun init() {
        dao = (application as App).daoSession!!.myLockDao
        // The date pattern comes from preferences under KEY_TIME_FORMAT_STRING, falling back to
        // the time_format_1 resource when no value is stored.
        dateFormat = SimpleDateFormat(sharedPreferences!!.getString("KEY_TIME_FORMAT_STRING",getString(com.sollavia.kps.R.string.time_format_1))!!, Locale.getDefault())
        shakeSensor = ShakeSensor(this, 3000)
    }

    override fun onStart() {
        super.onStart()
        // The shake sensor is active only between onStart and onStop.
        shakeSensor?.register()
    }

    override fun onStop() {
        super.onStop()
        shakeSensor?.unregister()
    }

    override fun onPause() {
        super.onPause()
        // Non-sticky result events posted while the screen is paused are not received, because the
        // subscriber is unregistered until onResume.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated screen no longer finds the sticky lock, so the saved id posts it again.
        if (savedInstanceState?.containsKey("KEY_LOCK_ID") == true) {
            // dao is lateinit, so this line needs init() to have run inside super.onCreate. The
            // reposted lock is delivered to eventLock once onResume registers the subscriber; if
            // no row matches the id, nothing is posted.
            dao.load(savedInstanceState.getLong("KEY_LOCK_ID"))?.let { EventBus.getDefault().postSticky(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only saved when a lock is shown and has a database id.
        lock?.id?.let { outState.putLong("KEY_LOCK_ID", it) }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getViewBinding() = ActivityDeviceInfoBinding.inflate(layoutInflater)

    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(com.sollavia.kps.R.string.menu_Settings)
        binding.includeTitle.toolbar.setNavigationIcon(com.sollavia.kps.R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener(FinishActivityClickListener(this, FinishActivityClickListener.TYPE_DEVICE_INFO))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches query the stored lock by lockSid and skip rows flagged as deleted, then
        // hand the result on the main thread to the action that applies the new value.
        if (requestCode == requestCodeFirst) {
            if (resultCode == RESULT_OK) {
                // name!! below throws if the returned intent lacks this extra, even when the
                // result is RESULT_OK.
                val name = data?.getStringExtra("com.sollavia.kps.Constant.EXTRA_DATA")
                dao.queryBuilder().where(MyLockDao.Properties.LockSid.eq(lock!!.lockSid), MyLockDao.Properties.IsDelete.eq(0)).rx().unique().observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe(LockNameAction(name!!, this))
            }
        } else if (requestCode == requestCodeSecond && resultCode == RESULT_OK) {
            val address = data?.getStringExtra("com.sollavia.kps.Constant.EXTRA_DATA")
            dao.queryBuilder().where(MyLockDao.Properties.LockSid.eq(lock!!.lockSid), MyLockDao.Properties.IsDelete.eq(0)).rx().unique().observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(UpdateHouseAddressAction(address!!, this))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shakeEvent(shakeResultEvent: ShakeResultEvent) {
        LogUtil.d(TAG, "shakeResultEvent: shakeResultEvent")
        // A dialog that exists but is no longer showing means the operation was already closed, so
        // a late result is dropped. A null dialog still lets the result through.
        if (operateDialog != null && !operateDialog!!.isShowing) {
            return
        }
        dismissOperateDialog()
        // The message has three cases: success; failure after the lock was found by scanning; and
        // failure because the device was not found.
        val string: String = if (shakeResultEvent.isSuccessed) {
            getString(com.sollavia.kps.R.string.shake_operate_success)
        } else {
            if (shakeResultEvent.isScaned) {
                getString(com.sollavia.kps.R.string.shake_operate_error)
            } else {
                getString(com.sollavia.kps.R.string.device_not_find)
            }
        }
        // Unlike the other results, the shake outcome is shown in a dialog whose dismissal is
        // passed to OperateDismissListener.
        MaterialDialog(this@DeviceInfoActivity).show {
            title(com.sollavia.kps.R.string.shake)
            message(text = string)
            negativeButton(android.R.string.cancel)
            setOnDismissListener(OperateDismissListener(this@DeviceInfoActivity))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun syncTimeResultEvent(syncTimeResultEvent: SyncTimeResultEvent) {
        LogUtil.d(TAG, "syncTimeResultEvent: syncTimeResultEvent")
        if (operateDialog != null && !operateDialog!!.isShowing) {
            return
        }
        dismissOperateDialog()
        val string: String = if (syncTimeResultEvent.isSuccessed) {
            getString(com.sollavia.kps.R.string.synchronize_success)
        } else {
            if (syncTimeResultEvent.isScaned) {
                getString(com.sollavia.kps.R.string.synchronize_failed)
            } else {
                getString(com.sollavia.kps.R.string.device_not_find)
            }
        }
        showToast(string)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authorizeTimeResultEvent(authorizeTimeResultEvent: SetAuthorizeTimeResultEvent) {
        LogUtil.d(TAG, "authorizeTimeResultEvent: authorizeTimeResultEvent")
        if (operateDialog != null && !operateDialog!!.isShowing) {
            return
        }
        dismissOperateDialog()
        val string: String = if (authorizeTimeResultEvent.isSuccessed) {
            getString(com.sollavia.kps.R.string.synchronize_success)
        } else {
            if (authorizeTimeResultEvent.isScaned) {
                getString(com.sollavia.kps.R.string.synchronize_failed)
            } else {
                getString(com.sollavia.kps.R.string.device_not_find)
            }
        }
        showToast(string)
    }

    /**
     * Shares its name with the handler above; EventBus dispatches by the parameter type, so each
     * overload receives only its own event class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authorizeTimeResultEvent(temporaryPasswordTimeResultEvent: SetTemporaryPasswordTimeResultEvent) {
        LogUtil.d(TAG, "temporaryPasswordTimeResultEvent: temporaryPasswordTimeResultEvent")
        if (operateDialog != null && !operateDialog!!.isShowing) {
            return
        }
        dismissOperateDialog()
        val string: String = if (temporaryPasswordTimeResultEvent.isSuccessed) {
            getString(com.sollavia.kps.R.string.synchronize_success)
        } else {
            if (temporaryPasswordTimeResultEvent.isScaned) {
                getString(com.sollavia.kps.R.string.synchronize_failed)
            } else {
                getString(com.sollavia.kps.R.string.device_not_find)
            }
        }
        showToast(string)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unbindEvent(unbindEvent: UnbindResultEvent) {
        // Unlike the other handlers, this one has no guard on the dialog state, so a late unbind
        // result still dismisses and acts.
        LogUtil.d(TAG, "UnbindResultEvent: unbindEvent")
        dismissOperateDialog()
        if (unbindEvent.isSuccessed) {
            // Unbinding one's own binding closes the screen; otherwise the lock keeps its new bind
            // list. A failed unbind only closes the dialog.
            if (unbindEvent.isUnbindSelf) {
                finish()
            } else {
                lock?.run {
                    this.bindList = unbindEvent.bindListDate
                }

            }
        }
    }

    /**
     * Shows a time picker preset to the lock's temporary password time.
     */
    fun setTemporaryPasswordTime() {
        // Byte 0 holds the hour and byte 1 the minute, in BCD form.
        val temporaryPasswordTime = lock!!.temporaryPasswordTime
        val calendar = Calendar.getInstance()
        // Hour and minute are stored as BCD bytes
        calendar[Calendar.HOUR_OF_DAY] = Integer.toHexString(temporaryPasswordTime[0].toInt()).toInt()
        calendar[Calendar.MINUTE] = Integer.toHexString(temporaryPasswordTime[1].toInt()).toInt()
        // TempPasswordTimeListener receives the same calendar that presets the picker, which shows
        // only the hour and minute columns, with no labels and a one-minute step.
        val pickerView = TimePickerView.Builder(this, TempPasswordTimeListener(calendar, this))
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)
            .setDividerColor(Color.DKGRAY)
            .setContentSize(21)
            .setDate(calendar)
            .setBackgroundId(0x00FFFFFF)
            .setDecorView(null)
            .setMintenuAccuracy(1)
            .build()
        pickerView.show()
    }

    override fun getPermission() {
    }

    companion object {
        const val INITIAL_FLAG = 0
    }
}
