/*
 * Shows one stored lock, loaded by the id in the launching intent, and lets the user switch it
 * between locked and unlocked by tapping the on/off area or shaking the phone. A tap or shake runs
 * onLayoutOnOffClick, which posts an EventOnOff on EventBus, moves lockState to an in-progress
 * value and starts a timeout coroutine. Status comes back as OperateEvent or RefreshLockEvent:
 * refreshLockState cancels the timeout and maps the lock's fields to lockState, and updateLockUI
 * paints that state. The resumed flag, mostly read and written under synchronized(this), decides
 * whether events repaint the screen and whether taps are accepted. The screen also shows a
 * Bluetooth indicator and a badge counting new messages for this lock.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.databinding.ActivityOperateBinding
import com.sollavia.kps.device.bean.LockState
import com.sollavia.kps.device.listener.ShakeSensor
import com.sollavia.kps.event.EventBluetoothState
import com.sollavia.kps.event.EventOnOff
import com.sollavia.kps.event.NotificationEvent
import com.sollavia.kps.event.OperateEvent
import com.sollavia.kps.event.RefreshLockEvent
import com.sollavia.kps.event.SyncMessageEndEvent
import com.sollavia.kps.event.UnbindResultEvent
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.model.MyMessage
import com.sollavia.kps.model.MyMessageDao
import com.sollavia.kps.model.MyNewMessageDao
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class OperateActivity : BaseActivity<ActivityOperateBinding>() {

    /**
     * lateinit: any read before init() assigns it throws UninitializedPropertyAccessException, and
     * refreshLockEvent reads it.
     */
    lateinit var dao: MyLockDao

    @JvmField
    var currentLock: MyLock? = null

    /**
     * Dereferenced with !! in setListener, onStart and onStop, so it must be created in init
     * before any of those run.
     */
    private var shakeSensor: ShakeSensor? = null

    internal var isWaiting = false
    /**
     * Holds the most recently started timeout coroutine so that refreshLockState and onDestroy can
     * cancel it.
     */
    private var timeoutJob: Job? = null

    /**
     * Starts out of range, so taps send nothing until a status with isUartConnected arrives and
     * refreshLockState assigns a real state.
     */
    internal var lockState = LockState.LOCK_STATE_OUT_OF_RANGE
    /**
     * True only between onResume and onPause; while false, incoming events still update lockState
     * but leave the views alone.
     */
    private var resumed = false

    override fun init() {
        val app = application as App
        val daoSession = app.daoSession!!
        dao = daoSession.myLockDao

        // With no extra the id is -1, which finds no row unless one has that id, leaving
        // currentLock null.
        val lockId = intent.getLongExtra("com.sollavia.kps.Constant.EXTRA_DATA", -1L)
        // IsDelete = 0 skips soft-deleted locks; greenDAO's unique() returns null when nothing
        // matches.
        val lock = dao.queryBuilder().where(
            MyLockDao.Properties.Id.eq(lockId), MyLockDao.Properties.IsDelete.eq(0)
        ).unique()
        currentLock = lock

        binding.includeTitle.tvTitle.text = lock?.lockName
        binding.includeTitle.tvSubTitle.text = lock?.houseAddress
        // The share-access button is shown only when a lock was loaded and MyUtil.isAdmin accepts
        // its mid.
        binding.btnShareAccess.visibility = if (lock != null && MyUtil.isAdmin(lock.mid)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Content stays touchable during a pull-to-refresh, but onLayoutOnOffClick still ignores
        // taps while refreshing.
        binding.refreshLayout.setDisableContentWhenRefresh(false)

        shakeSensor = ShakeSensor(this, 3000)

        // Without a Bluetooth service or adapter the expression falls back to false, so the
        // indicator shows disabled.
        val manager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val adapter = manager?.adapter
        updateBluetoothState(adapter?.isEnabled ?: false)
    }

    override fun initActionbar() {
        binding.includeTitle.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.includeTitle.toolbar.setNavigationOnClickListener { finish() }

        binding.includeTitle.ivOperate.visibility = View.VISIBLE
        binding.includeTitle.ivOperate.setImageResource(R.drawable.ic_settings_white)
    }

    override fun getPermission() {}

    override fun getViewBinding(): ActivityOperateBinding {
        return ActivityOperateBinding.inflate(layoutInflater)
    }

    /**
     * Counts new-message rows whose joined MyMessage belongs to this lock. When isClassRunning
     * reports MessageActivity, those rows are deleted and the badge hidden; otherwise the count is
     * shown, capped as "99+" (e.g. 150 rows show 99+, 7 rows show 7), and zero hides it.
     */
    fun updateBadge() {
        val lock = currentLock ?: return
        val app = application as App
        val newMessageDao = app.daoSession!!.myNewMessageDao
        val builder = newMessageDao.queryBuilder()
        builder.join(MyNewMessageDao.Properties.MessageId, MyMessage::class.java)
            .where(MyMessageDao.Properties.LockId.eq(lock.id))
        val list = builder.list()
        val size = list.size
        if (isClassRunning(MessageActivity::class.java.name)) {
            LogUtil.e(TAG, "delete new Message")
            newMessageDao.deleteInTx(list)
            binding.tvBadge.visibility = View.GONE
        } else if (size != 0) {
            binding.tvBadge.visibility = View.VISIBLE
            if (size > 99) {
                binding.tvBadge.text = "99+"
            } else {
                binding.tvBadge.text = size.toString()
            }
        } else {
            binding.tvBadge.visibility = View.GONE
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // throttleFirst passes only the first click in each 600 ms window, so a fast double tap
        // triggers one action.
        RxView.clicks(binding.includeTitle.ivOperate)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe(app.device.listeners.ActivityActionConsumer(this, 2))
        RxView.clicks(binding.layoutOnOff)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe { onLayoutOnOffClick() }
        // A pull reloads the lock and recounts the badge, then ends the refresh at once without
        // waiting for the reload to finish.
        binding.refreshLayout.setOnRefreshListener {
            refreshLockEvent(null)
            updateBadge()
            binding.refreshLayout.finishRefresh(true)
        }
        RxView.clicks(binding.btnShareAccess)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe {
                // currentLock!! throws if no lock was loaded.
                startActivity(
                    Intent(this, CodeListActivity::class.java)
                        .putExtra("com.sollavia.kps.Constant.EXTRA_DATA", currentLock!!.id)
                )
            }
        RxView.clicks(binding.layoutMessage)
            .throttleFirst(600, TimeUnit.MILLISECONDS)
            .subscribe {
                startActivity(
                    Intent(this, MessageActivity::class.java)
                        .putExtra("com.sollavia.kps.Constant.EXTRA_DATA", currentLock!!.id)
                )
            }

        // Shaking takes the same path as tapping, so the refreshing and resumed checks in
        // onLayoutOnOffClick apply to it too.
        shakeSensor!!.setShakeListener { onLayoutOnOffClick() }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBluetoothState(bluetoothState: EventBluetoothState?) {
        // A null event, or one without isEnabled, shows Bluetooth as disabled.
        updateBluetoothState(bluetoothState?.isEnabled ?: false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventLock(operateEvent: OperateEvent) {
        // Events without a lock are dropped. With no current lock the first one is adopted;
        // otherwise an event whose lock does not equal the current one is ignored, and an equal
        // one replaces it so that its newer field values are used.
        val lock = operateEvent.lock ?: return

        if (currentLock == null) {
            currentLock = lock
        } else if (currentLock != lock) {
            return
        } else {
            currentLock = lock
        }

        LogUtil.e(
            TAG,
            "operateEvent:isShow ${resumed} isUartConnected:${currentLock?.isUartConnected}  isLocked:${currentLock?.isLocked}"
        )

        // State is always recomputed; the repaint waits for onResume when the screen is paused.
        refreshLockState()

        synchronized(this) {
            if (resumed) {
                updateLockUI()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLockEvent(refreshLockEvent: RefreshLockEvent?) {
        // Re-reads the lock by lockSid rather than by id. greenDAO's rx query runs off the main
        // thread and the result is delivered on it; a missing or deleted row leaves currentLock
        // and the UI unchanged.
        if (currentLock == null) return

        dao.queryBuilder().where(
            MyLockDao.Properties.LockSid.eq(currentLock!!.lockSid), MyLockDao.Properties.IsDelete.eq(0)
        ).rx().unique()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { lock ->
                if (lock != null) {
                    currentLock = lock
                    refreshLockState()
                    synchronized(this) {
                        if (resumed) {
                            updateLockUI()
                        }
                    }
                }
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun syncMessageEndEvent(syncMessageEndEvent: SyncMessageEndEvent?) {
        // Any sync-end event, even a null one or one for another lock, ends a running refresh
        // while resumed. A toast appears only for this lock's MAC, only when isOtherActivitySync
        // is set and only while resumed, prefixed with the lock name.
        LogUtil.d(TAG, "syncMessageEndEvent:$resumed")
        if (resumed && binding.refreshLayout.isRefreshing) {
            Log.e(TAG, "syncMessageEndEvent:finishRefresh ")
            binding.refreshLayout.finishRefresh(true)
        }
        if (syncMessageEndEvent == null) return
        if (syncMessageEndEvent.lockMac != currentLock?.lockBleMac) return
        if (!syncMessageEndEvent.isOtherActivitySync) return

        if (resumed) {
            if (syncMessageEndEvent.isSuccess) {
                showToast("${currentLock?.lockName}${getString(R.string.synchronize_success)}", 1)
            } else {
                showToast("${currentLock?.lockName}${syncMessageEndEvent.errorMessage}", 1)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unbindEvent(unbindEvent: UnbindResultEvent) {
        LogUtil.d(TAG, "UnbindResultEvent: unbindEvent")
        // A failed unbind is ignored. Unbinding the current user closes the screen; otherwise only
        // the in-memory bind list of currentLock is replaced.
        if (unbindEvent.isSuccessed) {
            if (unbindEvent.isUnbindSelf) {
                finish()
            } else {
                currentLock?.setBindList(unbindEvent.bindListDate)
            }
        }
    }

    internal fun onLayoutOnOffClick() {

        // Ignored while refreshing or paused. Example: status reported LOCKED, the user taps,
        // EventOnOff(lock, true) is posted and the UI shows Unlocking. If no status arrives within
        // OPERATE_TIMEOUT_NORMAL, the state returns to LOCKED; if one arrives first,
        // refreshLockState cancels the timeout.
        if (binding.refreshLayout.isRefreshing) return

        if (!resumed) return

        LogUtil.e(TAG, "layoutOnOff click")

        when (lockState) {
            LockState.LOCK_STATE_LOCKED -> {

                EventBus.getDefault().post(EventOnOff(currentLock!!, true))
                lockState = LockState.LOCK_STATE_UNLOCKING
                updateLockUI()

                // GlobalScope is not tied to the activity, so only the cancel calls in
                // refreshLockState and onDestroy stop this job; the state change and repaint are
                // pushed to the UI thread, where lockState is otherwise handled.
                timeoutJob = GlobalScope.launch {
                    delay(OPERATE_TIMEOUT_NORMAL)
                    runOnUiThread {
                        // No answer from the lock in time: fall back to the previous state
                        if (lockState == LockState.LOCK_STATE_UNLOCKING) {
                            lockState = LockState.LOCK_STATE_LOCKED
                        } else if (lockState == LockState.LOCK_STATE_LOCKING) {
                            lockState = LockState.LOCK_STATE_UNLOCKED
                        }
                        updateLockUI()
                    }
                }
            }
            LockState.LOCK_STATE_UNLOCKED -> {

                // false asks the lock to lock, the mirror of the true posted for unlocking.
                EventBus.getDefault().post(EventOnOff(currentLock!!, false))
                lockState = LockState.LOCK_STATE_LOCKING
                updateLockUI()

                timeoutJob = GlobalScope.launch {
                    delay(OPERATE_TIMEOUT_NORMAL)
                    runOnUiThread {
                        // No answer from the lock in time: fall back to the previous state
                        if (lockState == LockState.LOCK_STATE_UNLOCKING) {
                            lockState = LockState.LOCK_STATE_LOCKED
                        } else if (lockState == LockState.LOCK_STATE_LOCKING) {
                            lockState = LockState.LOCK_STATE_UNLOCKED
                        }
                        updateLockUI()
                    }
                }
            }
            else -> {
                // In-progress and out-of-range states send nothing, so taps during an operation or
                // without a connection have no effect.
                isWaiting = false
            }
        }
    }

    // Sends an unlock command every two seconds, endlessly
    private fun unLockTest() {
        // currentLock!! is evaluated on every pass inside the coroutine, so a null lock on any
        // pass throws there.
        GlobalScope.launch {
            EventBus.getDefault().post(EventOnOff(currentLock!!, true))
            delay(2000)
            unLockTest()
        }
    }

    private fun updateBluetoothState(isEnable: Boolean) {
        // Icon, label and label colour all follow the single isEnable flag.
        binding.ivBluetoothState.setImageResource(
            if (isEnable) {
                R.drawable.ic_bluetooth_enable
            } else {
                R.drawable.ic_bluetooth_disable
            }
        )
        binding.tvBluetoothState.setText(
            if (isEnable) {
                R.string.Bluetooth_Enabled
            } else {
                R.string.Bluetooth_Disabled
            }
        )
        binding.tvBluetoothState.setTextColor(
            resources.getColor(
                if (isEnable) {
                    R.color.colorPrimary
                } else {
                    R.color.text_color_empty_view
                }
            )
        )
    }

    /**
     * Does nothing without a lock. A lock without isUartConnected becomes OUT_OF_RANGE. For locks
     * that MyUtil.isJapanOrGrangeLock accepts, isLocked decides the state directly. Other locks
     * never read isLocked: a status arriving while UNLOCKING shows UNLOCKED for 3000 ms and then
     * LOCKED, and a status arriving in any other state shows LOCKED at once.
     */
    private fun refreshLockState() {
        currentLock?.let {
            println("lockSoftVersion:${it.lockSoftVersion}")
            isWaiting = false
            // Any status reply ends the pending timeout, so it cannot later roll the state back.
            timeoutJob?.cancel()

            binding.includeTitle.tvTitle.text = it.lockName
            binding.includeTitle.tvSubTitle.text = it.houseAddress

            if (it.isUartConnected) {
                if (MyUtil.isJapanOrGrangeLock(it)) {
                    lockState = if (it.isLocked) {
                        LockState.LOCK_STATE_LOCKED
                    } else {
                        LockState.LOCK_STATE_UNLOCKED
                    }
                } else if (lockState == LockState.LOCK_STATE_UNLOCKING) {
                    lockState = LockState.LOCK_STATE_UNLOCKED
                    // The delayed callback sets LOCKED whatever lockState is by then, as long as
                    // currentLock is non-null, and repaints only if the screen is resumed.
                    mHandle.postDelayed({
                        currentLock?.let {
                            lockState = LockState.LOCK_STATE_LOCKED

                            synchronized(this) {
                                if (resumed) {
                                    updateLockUI()
                                }
                            }
                        }
                    }, 3000)
                } else {
                    lockState = LockState.LOCK_STATE_LOCKED
                }
            } else {
                lockState = LockState.LOCK_STATE_OUT_OF_RANGE
            }
        }
    }

    /**
     * Each of the five states sets the background, the icon and the label; the two in-progress
     * states hide the icon. A thrown exception is printed and can leave the views partly updated.
     */
    internal fun updateLockUI() {
        LogUtil.e(TAG, "setLockUI:$lockState")
        try {
            when (lockState) {
                LockState.LOCK_STATE_LOCKED -> {
                    LogUtil.e(TAG, "Locked")
                    binding.layoutOnOff.setBackgroundResource(R.drawable.ic_oval_state_locked)
                    binding.ivLockState.setImageResource(R.drawable.ic_lock_state_locked)
                    binding.ivLockState.visibility = View.VISIBLE
                    binding.tvLockState.setTextColor(resources.getColor(R.color.app_color_red))
                    binding.tvLockState.setText(R.string.Lock_State_Locked)
                }
                LockState.LOCK_STATE_UNLOCKED -> {
                    binding.layoutOnOff.setBackgroundResource(R.drawable.ic_oval_state_unlocked)
                    binding.ivLockState.setImageResource(R.drawable.ic_lock_state_unlocked)
                    binding.ivLockState.visibility = View.VISIBLE
                    binding.tvLockState.setTextColor(resources.getColor(R.color.app_color_green))
                    binding.tvLockState.setText(R.string.Lock_State_Unlocked)
                }
                LockState.LOCK_STATE_LOCKING -> {
                    binding.layoutOnOff.setBackgroundResource(R.drawable.ic_oval_state_locking)
                    binding.ivLockState.visibility = View.GONE
                    binding.tvLockState.setTextColor(resources.getColor(R.color.colorPrimary))
                    binding.tvLockState.setText(R.string.Lock_State_Locking)
                }
                LockState.LOCK_STATE_UNLOCKING -> {
                    binding.layoutOnOff.setBackgroundResource(R.drawable.ic_oval_state_unlocking)
                    binding.ivLockState.visibility = View.GONE
                    binding.tvLockState.setTextColor(resources.getColor(R.color.colorPrimary))
                    binding.tvLockState.setText(R.string.Lock_State_Unlocking)
                }
                LockState.LOCK_STATE_OUT_OF_RANGE -> {
                    binding.layoutOnOff.setBackgroundResource(R.drawable.ic_oval_state_out_of_range)
                    binding.ivLockState.setImageResource(R.drawable.ic_lock_state_out_of_range)
                    binding.ivLockState.visibility = View.VISIBLE
                    binding.tvLockState.setTextColor(resources.getColor(R.color.colorPrimary))
                    binding.tvLockState.setText(R.string.Lock_State_Out_Of_Range)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyNewMessage(event: NotificationEvent?) {
        binding.refreshLayout.finishRefresh(true)
        updateBadge()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here and unregistration in onDestroy bound the period in which the
        // @Subscribe methods receive events.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        isWaiting = false
        // Cancelling here keeps the timeout coroutine from touching this activity's views after
        // destroy.
        timeoutJob?.cancel()
    }

    override fun onPause() {
        super.onPause()
        synchronized(this) {
            // Events that arrive after this point update lockState without repainting.
            resumed = false
        }
    }

    override fun onResume() {
        super.onResume()
        synchronized(this) {
            // Inside the same lock as the event handlers: marks the screen resumed, recomputes and
            // paints the state when a lock is loaded, and recounts the badge, which deletes this
            // lock's new messages when MessageActivity is reported running.
            resumed = true
            currentLock?.let {
                refreshLockState()
                updateLockUI()
            }
            updateBadge()
        }
    }

    override fun onStart() {
        super.onStart()
        // Shake detection is active only while the activity is started.
        shakeSensor!!.register()
    }

    override fun onStop() {
        super.onStop()
        shakeSensor!!.unregister()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
