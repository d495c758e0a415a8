/*
 * Lists the user's saved locks, finds them by Bluetooth LE scanning and keeps per-lock link state
 * while talking to each lock through a bound BleService or a one-shot OperateService. Two timers
 * drive the work: a scan timer started in onResume and a sync timer whose ticks go to
 * ConnectLocksAction. Connection and data broadcasts arrive on a local receiver and are queued on
 * a single-thread executor. When a lock's notifications are enabled, resolveReceiver builds a
 * queue of encrypted orders, and sendNextOrder sends one at a time. Each reply handled in
 * resolveData, resolveLockInfo or resolveMessageRecords sends the next order, so orders never
 * overlap on one lock. Requests from other screens arrive as EventBus events and their results go
 * back the same way.
 */
package com.sollavia.kps.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.device.listeners.CallbackListener
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sollavia.kps.App
import com.sollavia.kps.MainActivity
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.base.BaseFragment
import com.sollavia.kps.ble.BleService
import com.sollavia.kps.ble.OperateService
import com.sollavia.kps.blelock.BLEncrypt
import com.sollavia.kps.databinding.FragmentMyDevicesBinding
import com.sollavia.kps.device.activity.AddNewLockActivity1
import com.sollavia.kps.device.activity.AddNewLockActivity3
import com.sollavia.kps.device.activity.OperateActivity
import com.sollavia.kps.device.adapter.MyDeviceAdapter
import com.sollavia.kps.event.AppGoToBackground
import com.sollavia.kps.event.BindActivityTwoEvent
import com.sollavia.kps.event.EventKaBaOTA
import com.sollavia.kps.event.EventKaBaOTAResult
import com.sollavia.kps.event.EventLockOperate
import com.sollavia.kps.event.EventOnOff
import com.sollavia.kps.event.EventOrder
import com.sollavia.kps.event.NotificationEvent
import com.sollavia.kps.event.OperateEvent
import com.sollavia.kps.event.ReBindEvent
import com.sollavia.kps.event.RefreshLockEvent
import com.sollavia.kps.event.SetAuthorizeTimeEvent
import com.sollavia.kps.event.SetAuthorizeTimeResultEvent
import com.sollavia.kps.event.SetTemporaryPasswordTimeEvent
import com.sollavia.kps.event.SetTemporaryPasswordTimeResultEvent
import com.sollavia.kps.event.ShakeInMainEvent
import com.sollavia.kps.event.ShakeResultEvent
import com.sollavia.kps.event.SyncMessageEndEvent
import com.sollavia.kps.event.SyncMessageStartEvent
import com.sollavia.kps.event.SyncTimeEvent
import com.sollavia.kps.event.SyncTimeResultEvent
import com.sollavia.kps.event.ToDfuModelEvent
import com.sollavia.kps.event.ToDfuModelResultEvent
import com.sollavia.kps.event.UnBindEvent
import com.sollavia.kps.event.UnbindResultEvent
import com.sollavia.kps.model.LockOperateType
import com.sollavia.kps.model.LockType
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.model.MyNewMessage
import com.sollavia.kps.model.ReadLockInfoResult
import com.sollavia.kps.model.ReadMessageResult
import com.sollavia.kps.util.Constant
import com.sollavia.kps.util.ErrorCodeUtil
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.sollavia.kps.util.NormalTimeOperateType
import com.jakewharton.rxbinding2.view.RxView
import com.zalmevik.iosbottomdialog.IosBottomDialog
import app.dispatch.ActionRunnable
import app.event.EventCallback
import com.sollavia.kps.device.listener.ShakeSensor
import app.handlers.MultiEventListener
import java.text.ParseException
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.listeners.CallbackHandler
import listeners.MessageErrorAction
import app.listeners.MyDevicesDismissListener
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import runnables.DismissDialogRunnable

/**
 * Acts as the adapter's item-click listener. The fields below are shared by the scan callback, the
 * broadcast receivers, the timers and the EventBus handlers, so each handler sees the others'
 * changes to lock flags.
 */
class MyDevicesFragment : BaseFragment<FragmentMyDevicesBinding?>(),
    OnItemClickListener {
    /**
     * Created in init as a single-thread executor, so local broadcasts are handled one at a time
     * in arrival order and off the main thread; shut down in onDestroy.
     */
    var executor: ExecutorService? = null
    var materialDialog: MaterialDialog? = null
    var refreshAuthorizeDialog: IosBottomDialog? = null
    /**
     * The lock that checkAuthorizeTimeDialog last chose to prompt about; it is set just before the
     * prompt runnable is posted.
     */
    var pendingLock: MyLock? = null
    var adapter: MyDeviceAdapter? = null
    var bluetoothAdapter: BluetoothAdapter? = null
    var scanner: BluetoothLeScannerCompat? = null
    var scanSettings: ScanSettings? = null
    var filters: ArrayList<ScanFilter>? = null
    /**
     * Interval subscription that drives periodic scanning; it is created in onResume and cancelled
     * and nulled by stopScan.
     */
    var scanTimer: Subscription? = null
    /**
     * Null means the sync timer is not running; startSyncTimer and stopSyncTimer test this so
     * repeated calls neither stack nor fail.
     */
    var syncTimer: Subscription? = null
    var bleService: BleService? = null
    var bluetoothErrorDialog: MaterialDialog? = null
    var myLockDao: MyLockDao? = null
    /**
     * Blocks a second shake unlock while one is in flight; shakeInMainEvent sets it before sending
     * and clears it again if sendUnlockOrder returns false.
     */
    var shakeInProgress = false
    var shakeSensor: ShakeSensor? = null
    /**
     * Period of the scan timer in milliseconds; the first tick comes at zero delay.
     */
    private val scanInterval = 10000L
    val readTimeout = 7000L
    /**
     * Period of the sync timer in milliseconds, after its fixed 2000 ms initial delay.
     */
    private val refreshInterval: Long = 5678
    /**
     * Holds the (MAC, sid) pairs seen since the last refreshLockStates call. A lock counts as
     * scanned only when both its MAC and its sid match, and the set is emptied after each refresh.
     */
    private val scannedDevices: HashSet<Pair<String, String>> = HashSet()
    /**
     * -1 means no unbind is pending. unbindEvent stores the target here, the reply handled under
     * checkOrder 49 reads it to pick the bind-list slot, and that handler resets it.
     */
    private var unbindMid = -1
    var isFirstLoad = true
    /**
     * Accepts only named advertisements and records a sid for each lock it recognises. The sid
     * comes from the name for one pattern and from manufacturer data for two fixed generic names.
     */
    var scanCallback = object : ScanCallback() {
        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            var isSupportOTA = false
            var sid: String? = null
            // Devices that advertise no name are ignored.
            val name = result.device.name ?: return
            // Named devices containing Doka carry their sid in the name. The generic names
            // sollavia and Doka7fffffff carry it in manufacturer data.
            if (name.contains("Doka") && name != "Doka7fffffff") {
                // For names matching the first pattern, MyUtil.resolveLockName turns the
                // advertised name into the sid.
                sid = MyUtil.resolveLockName(name)
            } else if (name == "sollavia" || name == "Doka7fffffff") {
                LogUtil.e(TAG, "onScanResult: ")
                if (result.scanRecord != null) {
                    // Reads the manufacturer-specific entry under the id given here; if the scan
                    // record is null, sid stays null and nothing is added below.
                    val bytes = result.scanRecord!!.getManufacturerSpecificData(29816)
                    if (bytes != null && bytes.size >= 6) {
                        // The data must be at least 6 bytes long; the sid is characters 2 to 11 of
                        // MyUtil.array2Str of it, and shorter data ends the callback.
                        sid = MyUtil.array2Str(bytes).substring(2, 12)

                        //Check whether support OTA.
                        if (bytes.size > 6 && (bytes[6].toUByte().toInt()) == 0x0C) {
                            isSupportOTA = true
                        }
                        val lock = findLockByMac(result.device.address)
                        // The OTA flag is written to the database only when it differs from the
                        // stored value, so a lock that keeps advertising does not cause a write on
                        // every result.
                        if (lock != null) {
                            if (lock.isSupportOTA != isSupportOTA) {
                                lock.isSupportOTA = isSupportOTA
                                myLockDao?.update(lock)
                            }
                        }
                    } else {
                        return
                    }
                }
            } else {
                return
            }
            LogUtil.d(TAG, "onScanResult: $name  $sid")
            if (!TextUtils.isEmpty(sid)) {
                // A HashSet keeps one entry per (MAC, sid) pair, however many times the same lock
                // advertises during a scan window.
                scannedDevices.add(Pair(result.device.address, sid!!))
            }
        }
    }
    /**
     * Receives the BleService binder. Most BLE paths below test bleService for null, so they stay
     * inactive until this connection is made.
     */
    private var serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, rawBinder: IBinder) {
            bleService = (rawBinder as BleService.LocalBinder).getService()
            // Locks are loaded only once the service is bound, so the first list shown already has
            // a service to connect through.
            loadLocks()
        }

        override fun onServiceDisconnected(classname: ComponentName) {
            // Disconnects every lock through the old service before dropping the reference; this
            // requires that onServiceConnected ran first.
            bleService!!.disconnectAll()
            bleService = null
        }
    }
    /**
     * Local broadcasts from the UART and operate services arrive here. They are ignored once the
     * fragment is detached, and otherwise are queued as a task on the executor.
     */
    var localReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (activity == null) {
                return
            }
            // executor is set in init, so a broadcast must not arrive before init has run.
            executor!!.execute(
                DeviceTaskRunnable(
                    this@MyDevicesFragment,
                    intent,
                    1
                )
            )
        }
    }
    /**
     * Two families of actions, one from the UART service for persistent links and one from
     * OperateService for one-shot operations. resolveReceiver tells them apart by the full action
     * string.
     */
    private var localFilter = IntentFilter().apply {
        addAction("com.sollavia.kabalock.UartService.ACTION_GATT_ERROR")
        addAction("com.sollavia.kabalock.UartService.ACTION_GATT_CONNECTED")
        addAction("com.sollavia.kabalock.UartService.ACTION_GATT_DISCONNECTED")
        addAction("com.sollavia.kabalock.UartService.ACTION_GATT_NOTIFY_ENABLE")
        addAction("com.sollavia.kabalock.UartService.ACTION_DATA_AVAILABLE")
        addAction("com.sollavia.kabalock.UartService.DEVICE_DOES_NOT_SUPPORT_UART")
        addAction("com.sollavia.kabalock.device.OperateService.ACTION_GATT_ERROR")
        addAction("com.sollavia.kabalock.device.OperateService.ACTION_GATT_CONNECTED")
        addAction("com.sollavia.kabalock.device.OperateService.ACTION_GATT_DISCONNECTED")
        addAction("com.sollavia.kabalock.device.OperateService.ACTION_DATA_AVAILABLE")
        addAction("com.sollavia.kabalock.device.OperateService.DEVICE_DOES_NOT_SUPPORT_UART")
    }
    /**
     * Screen-off and screen-on broadcasts from the system.
     */
    var screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                LogUtil.d(TAG, "onReceive: ACTION_SCREEN_OFF")
                // Screen off stops the sync timer and drops every link; the scan timer is left
                // running.
                stopSyncTimer()
                if (bleService != null) {
                    bleService!!.disconnectAll()
                }
            } else if (Intent.ACTION_SCREEN_ON == intent.action) {
                // Screen on restarts syncing only when MyUtil.isAppOnForeground agrees, so
                // unlocking the screen with the app in the background does not start connecting.
                if (MyUtil.isAppOnForeground(activity)) {
                    LogUtil.d(TAG, "onReceive: ACTION_SCREEN_ON")
                    startSyncTimer()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun setListener() {
        // throttleFirst passes only the first click in each 600 ms window, so a double tap on the
        // add button starts one action.
        RxView.clicks(binding!!.btnAddLock)
            .throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
                DeviceActionConsumer(
                    this, 0
                )
            )
        adapter!!.setOnItemClickListener(this)
        // Pull-to-refresh on the list is handled by CallbackListener, which gets this fragment.
        binding!!.refreshLayout.setOnRefreshListener(
            CallbackListener(
                this
            )
        )
    }

    /**
     * Sets up the list, the executor, the DAO, the service binding, the receivers, the scanner
     * settings, the authorize-time dialog and the shake sensor. BleService-dependent work begins
     * once the binding calls back.
     */
    public override fun init() {
        adapter = MyDeviceAdapter(ArrayList())
        binding!!.recyclerViewLock.layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerViewLock.adapter = adapter
        adapter!!.setEmptyView(R.layout.list_item_device_empty)
        executor = Executors.newSingleThreadExecutor()
        myLockDao = (requireActivity().application as App).daoSession!!.myLockDao
        var intent = Intent(activity, BleService::class.java)
        // The binding is made on the application context, so it is tied to the application rather
        // than to the fragment's view; onDestroy unbinds through the same context.
        requireActivity().application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        // Unregistering first means a repeated init does not leave localReceiver registered twice.
        LocalBroadcastManager.getInstance(
            requireContext()
        ).unregisterReceiver(localReceiver)
        LocalBroadcastManager.getInstance(
            requireContext()
        ).registerReceiver(localReceiver, localFilter)

        //Screen off or on.
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        // Registered on the activity and unregistered in onDestroy inside the try, where a failed
        // unregister is caught.
        requireActivity().registerReceiver(screenReceiver, filter)

        //蓝牙扫描
        bluetoothAdapter =
            (requireActivity().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        scanner = BluetoothLeScannerCompat.getScanner()
        // Low-latency mode with zero report delay and no hardware batching delivers each result to
        // scanCallback as soon as it is seen.
        scanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(0).setUseHardwareBatchingIfSupported(false).build()
        // The filter list stays empty; all filtering by name happens inside scanCallback.
        filters = ArrayList()
        // The authorize-time reminder dialog is built once here and reused;
        // checkAuthorizeTimeDialog returns early while it is null or already showing.
        refreshAuthorizeDialog = IosBottomDialog.Builder(activity)
            .addOption(
                getString(R.string.Update),
                resources.getColor(R.color.colorPrimary),
                MultiEventListener(this),
                true
            )
            .addOption(
                getString(R.string.Not_Reminding),
                resources.getColor(R.color.colorPrimary),
                CallbackHandler(this),
                true
            )
            .setTitle(
                getString(R.string.tip),
                getString(R.string.dialog_refresh_authorize_tip),
                R.color.device_not_found_bg
            )
            .create()
        // The sensor is registered in onResume and unregistered in onPause, so shakes are detected
        // only while the fragment is resumed.
        shakeSensor = ShakeSensor(requireContext(), 3000)
        shakeSensor!!.shakeListener = EventCallback(this, 0)
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMyDevicesBinding {
        return FragmentMyDevicesBinding.inflate(inflater, container, false)
    }

    override fun initActionbar() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate and is undone in onDestroy; every @Subscribe handler
        // below uses ThreadMode.MAIN, so they run on the main thread.
        EventBus.getDefault().register(this)
        LogUtil.e(TAG, "onCreate: ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Teardown runs in order: stop scanning and syncing, drop links, then unbind and unregister,
     * then EventBus, then the executor.
     */
    override fun onDestroy() {
        LogUtil.e(TAG, "onDestroy: ")
        stopScan()
        stopSyncTimer()
        if (bleService != null) {
            bleService!!.disconnectAll()
        }
        // The try keeps a failing unbind or unregister from skipping the EventBus unregister and
        // the executor shutdown below.
        try {
            activity?.application?.unbindService(serviceConnection)
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(localReceiver)
            requireActivity().unregisterReceiver(screenReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        EventBus.getDefault().unregister(this)
        // shutdown lets tasks already queued finish but accepts no new broadcasts.
        executor?.shutdown()
        super.onDestroy()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads the lock from this fragment's adapter field; the adapter parameter is not used.
        val lock = this.adapter!!.data[position]
        handler?.postDelayed(DismissDialogRunnable(lock, 1), 300)
        val intent = Intent(context, OperateActivity::class.java)
        // Passes the lock's database id, as a Long, to OperateActivity.
        intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", lock.id.toLong())
        startActivity(intent)

        //日本锁和格朗锁需要读取锁状态
        if (bleService != null && lock.isUartConnected) {
            if (lock.orders != null && MyUtil.isJapanOrGrangeLock(lock)) {
                lock.orders.add(
                    Pair<LockOperateType, ByteArray?>(
                        LockOperateType.READ_LOCK_STATE,
                        MyUtil.encrypt(MyUtil.getLockState(lock), lock.transAesKey)
                    )
                )
                synchronized(lock) { sendNextOrder(lock) }
            }
        }
    }

    /**
     * Restarts periodic work each time the fragment comes to the front.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.e(TAG, "onResume: ")
        // Clearing isReBind ends any rebind routing in resolveReceiver once the user is back on
        // this screen.
        for (lock in adapter!!.data) {
            //Non re-bind.
            lock.isReBind = false
        }
        //蓝牙扫描
        stopScan()
        // Ticks at 0 ms and then every scanInterval, observed on the main thread, and are handed
        // to ScanTimerAction.
        scanTimer = Observable.interval(0L, scanInterval, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ScanTimerAction(this))
        // Does nothing if the sync timer is already running.
        startSyncTimer()
        shakeSensor?.register()
    }

    override fun onPause() {
        super.onPause()
        shakeSensor?.unregister()
    }

    /**
     * Checks the scan permission for this API level and goes to the bind flow, asking MainActivity
     * first when the permission is missing.
     */
    fun getBlePermis() {
        LogUtil.e(TAG, "call--getBlePermis: ")

        // On API 31 and above the check is BLUETOOTH_SCAN; below it, ACCESS_FINE_LOCATION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            LogUtil.e(TAG, "call--getBlePermis==111111: ")

            if (MyUtil.checkPermission(activity, "android.permission.BLUETOOTH_SCAN")) {
                goBindDevice()
            } else {
                LogUtil.e(TAG, "call--666: ")
                (activity as MainActivity).getPermissionBle {
                    goBindDevice()
                }
            }

        } else {
            LogUtil.e(TAG, "call--getBlePermis=====2222: ")
            if (MyUtil.checkPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                goBindDevice()
            } else {
                LogUtil.e(TAG, "call--777: ")

                (activity as MainActivity).getPermissionBle {
                    goBindDevice()
                }
            }
        }

    }

    /**
     * Stops the scan timer and the scanner, then opens the first add-lock screen, so the bind flow
     * does not compete with this screen's scanning.
     */
    fun goBindDevice() {
        stopScan()
        LogUtil.e(TAG, "call--888: ")

        // Stops the scanner directly, in addition to the stop that stopScan does through
        // MainActivity's callback.
        scanner?.stopScan(scanCallback)
        startActivity(
            Intent(
                activity,
                AddNewLockActivity1::class.java
            )
        )
    }

    /**
     * Cancels the scan timer and stops the scanner. The host must be MainActivity.
     */
    fun stopScan() {
        LogUtil.e(TAG, "call--555: ")
        (activity as MainActivity).getPermissionBleResult {
            scanner?.stopScan(scanCallback)
        }

        scanTimer?.unsubscribe()
        scanTimer = null
    }

    /**
     * Starts the periodic connect task only when none is running.
     */
    fun startSyncTimer() {
        if (syncTimer == null) {
            syncTimer =
                Observable.interval(2000L, refreshInterval, TimeUnit.MILLISECONDS).observeOn(
                    Schedulers.io()
                ).subscribe(ConnectLocksAction(this))
        }
    }

    /**
     * Cancels and nulls the sync timer so that a later startSyncTimer creates a fresh one.
     */
    fun stopSyncTimer() {
        if (syncTimer != null) {
            syncTimer?.unsubscribe()
            syncTimer = null
        }
    }

    /**
     * Reloads locks from the database and hands them to LocksLoadAction.
     */
    fun loadLocks() {
        val locks = adapter!!.data
        // A greenDAO rx query for rows with IsDelete equal to 0. Results are observed on the main
        // thread and passed to LocksLoadAction with the adapter's current list.
        myLockDao!!.queryBuilder().where(MyLockDao.Properties.IsDelete.eq(0)).rx().list()
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                LocksLoadAction(
                    this,
                    locks
                )
            )
    }

    /**
     * Updates each lock's scanned and connected flags from the last scan window and reorders the
     * list so scanned locks come first. It returns true only if Bluetooth is on and every lock has
     * a UART link, and an empty list returns true.
     */
    fun refreshLockStates(): Boolean {
        val unScanedLocks: MutableList<MyLock> = ArrayList()
        val scanedLocks: MutableList<MyLock> = ArrayList()
        var allConnected = true
        for (lock in adapter!!.data) {
            // With the adapter missing or Bluetooth off, every lock is marked not scanned and not
            // connected, and the result is false.
            if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled) {
                lock.isScaned = false
                lock.isUartConnected = false
                lock.isOperateConnected = false
                unScanedLocks.add(lock)
                allConnected = false
                continue
            }
            if (bleService != null) {
                // Each refresh queues a state read for connected locks matched by
                // MyUtil.isJapanOrGrangeLock, but not while a message read or OTA is in progress,
                // so those transfers are not interrupted.
                if (lock.isUartConnected && lock.orders != null && MyUtil.isJapanOrGrangeLock(lock)
                    && !lock.isReadMessage && !lock.isOTAModel
                ) {
                    lock.orders.add(
                        Pair(
                            LockOperateType.READ_LOCK_STATE,
                            MyUtil.encrypt(
                                MyUtil.getLockState(lock),
                                lock.transAesKey
                            )
                        )
                    )
                    synchronized(lock) { sendNextOrder(lock) }
                }
            }
            allConnected = allConnected && (lock.isUartConnected)

            // A lock counts as scanned only if both its MAC and its sid were seen together since
            // the previous refresh.
            lock.isScaned = scannedDevices.contains(Pair(lock.lockBleMac, lock.lockSid))
            // A lock with an open UART or operate link counts as scanned even if it did not
            // advertise in this window.
            if (lock.isUartConnected || lock.isOperateConnected) {
                lock.isScaned = true
            }
            if (lock.isScaned) {
                // Seeing a lock again clears its DFU flag, which the DFU reply handler had set.
                lock.isDfuModel = false
                scanedLocks.add(lock)
            } else {
                unScanedLocks.add(lock)
            }
        }
        // Scanned locks go first, then unscanned ones, each group in its previous order; for
        // example [A unscanned, B scanned] becomes [B, A].
        scanedLocks.addAll(unScanedLocks)
        adapter!!.setNewInstance(scanedLocks)
        // Emptying the set starts a new scan window, so each refresh looks only at results
        // gathered after the previous one.
        scannedDevices.clear()
        return allConnected
    }

    /**
     * Handles one local broadcast, finding the lock by the address extra and reacting to the
     * action. On the UART family it runs the connect, order and reply flow; on the operate family
     * it tracks the one-shot link.
     */
    fun resolveReceiver(intent: Intent) {
        val action = intent.action
        // Broadcasts without an address extra are dropped.
        val address = intent.getStringExtra("com.sollavia.kabalock.UartService.EXTRA_ADDRESS") ?: return
        val lock = findLockByMac(address)
        if (lock != null) {
            LogUtil.d(TAG, "isReBind: " + lock.isReBind)
        }
        // UART disconnects clear the link flag here, before the bind-flow check below, so the flag
        // is cleared even when the broadcast is then passed to the bind screen.
        if ("com.sollavia.kabalock.UartService.ACTION_GATT_DISCONNECTED" == action) {
            if (lock != null) {
                lock.isUartConnected = false
            }
            LogUtil.d(TAG, "onReceive: ACTION_GATT_DISCONNECTED:$address")
        }
        // For an unknown lock, or one being rebound, broadcasts go to the bind screen only while
        // AddNewLockActivity3 is running. Otherwise an unknown lock is ignored below, and a
        // rebinding lock is handled as usual.
        if (lock == null || lock.isReBind) {
            if ((activity as BaseActivity<*>).isClassRunning(AddNewLockActivity3::class.java.name)) {
                LogUtil.e(TAG, "说明这个锁还未绑定,或者是重复绑定")
                EventBus.getDefault().post(BindActivityTwoEvent(lock?.lockBleMac, intent))
                return
            }
        }
        if (lock != null) {
            // A GATT error resets the link, read-all and other-screen sync flags, tells listeners
            // through OperateEvent and checks the error code for the Bluetooth dialog.
            if ("com.sollavia.kabalock.UartService.ACTION_GATT_ERROR" == action) {
                lock.isUartConnected = false
                lock.isReadAll = false
                lock.isOtherActivitySync = false
                EventBus.getDefault().post(OperateEvent(lock))
                LogUtil.d(TAG, "onReceive: ACTION_GATT_ERROR:$address")
                resolveBluetoothErrorCode(intent.getIntExtra("com.sollavia.kabalock.UartService.EXTRA_DATA", 0))
                activity?.runOnUiThread(ActionRunnable(this, 2))
            } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_CONNECTED" == action) {
                // Links to locks that are not in the list, or that connect while the app is in the
                // background, are dropped right away.
                if (!adapter!!.data.contains(lock) || !MyUtil.isAppOnForeground(activity)) {
                    bleService!!.disconnect(lock.lockBleMac)
                }
                // Each new connection re-checks whether any admin lock needs the authorize-time
                // reminder.
                checkAuthorizeTimeDialog()
                LogUtil.d(TAG, "onReceive: ACTION_GATT_CONNECTED:$address")
            } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_DISCONNECTED" == action) {
                lock.isUartConnected = false
                lock.isReadAll = false
                lock.isOtherActivitySync = false
                EventBus.getDefault().post(OperateEvent(lock))
                LogUtil.d(TAG, "onReceive: ACTION_GATT_DISCONNECTED:$address")
                activity?.runOnUiThread(ActionRunnable(this, 2))
            } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_NOTIFY_ENABLE" == action) {
                LogUtil.d(TAG, "onReceive: ACTION_GATT_NOTIFY_ENABLE:$address")
                lock.isUartConnected = true
                lock.isBinding = intent.getBooleanExtra(AddNewLockActivity3.KEY_IS_BINDING, false)
                activity?.runOnUiThread(ActionRunnable(this, 2))
                EventBus.getDefault().post(OperateEvent(lock))
                // The boolean stored under the lock's MAC decides between the full read set below
                // and the short auto-sync set; it is cleared after the queue is built.
                LogUtil.e(TAG, "first connect: " + sharedPreferences!!.getBoolean(lock.lockBleMac, false))
                // A fresh queue replaces any orders still pending from an earlier link.
                val orders = LinkedList<Pair<LockOperateType, ByteArray?>>()
                if (MyUtil.isJapanOrGrangeLock(lock)) {
                    orders.add(
                        Pair(
                            LockOperateType.READ_LOCK_STATE,
                            MyUtil.encrypt(MyUtil.getLockState(lock), lock.transAesKey)
                        )
                    )
                }
                // Full read set: battery, lock info when binding, capacity, bind list, the time
                // settings for LOCK_TYPE_KB_PKI_S, lock time, and messages in most branches. An
                // admin binding such a lock gets battery, info, capacity, bind list, set authorize
                // time, set temporary password time, set lock time and read messages, in that
                // order.
                if (sharedPreferences!!.getBoolean(lock.lockBleMac, false)) {
                    orders.add(
                        Pair(
                            LockOperateType.READ_LOCK_BATTERY,
                            MyUtil.encrypt(MyUtil.getLockBatteryOrder(lock), lock.transAesKey)
                        )
                    )
                    if (lock.isBinding) {
                        orders.add(
                            Pair(
                                LockOperateType.READ_LOCK_INFO,
                                MyUtil.encrypt(MyUtil.getAllLockInfoOrder(lock), lock.transAesKey)
                            )
                        )
                    }
                    // Capacity comes before any message read because resolveMessageRecords uses
                    // capacity bytes 15 to 19 to advance the read position.
                    orders.add(Pair(LockOperateType.READ_LOCK_CAPACITY, readCapacityOrder(lock)))
                    orders.add(
                        Pair(
                            LockOperateType.READ_LOCK_BIND_LIST,
                            MyUtil.encrypt(MyUtil.getBindListOrder(lock.keyId), lock.transAesKey)
                        )
                    )
                    if (lock.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
                        if (lock.isBinding && MyUtil.isAdmin(lock.mid)) {
                            orders.add(Pair(LockOperateType.SET_AUTHORIZE_TIME, setAuthorizeTimeOrder(lock)))
                            // During binding an admin writes the authorize time and a fixed
                            // two-byte temporary password time.
                            orders.add(
                                Pair(
                                    LockOperateType.SET_TEMPORARY_PASSWORD_TIME,
                                    setTemporaryPasswordTimeOrder(lock, byteArrayOf(18, 0))
                                )
                            )
                        } else {
                            // Otherwise the authorize and temporary password times are only read
                            // back. Both order builders return null for other lock types, and
                            // sendNextOrder skips null orders.
                            orders.add(Pair(LockOperateType.READ_AUTHORIZE_TIME, readAuthorizeTimeOrder(lock)))
                            orders.add(
                                Pair(
                                    LockOperateType.READ_TEMPORARY_PASSWORD_TIME,
                                    readTemporaryPasswordTimeOrder(lock)
                                )
                            )
                        }
                    }
                    // When the lock is not binding and auto-sync is off, only the lock time is
                    // read and no messages are queued.
                    if (!lock.isBinding && !sharedPreferences!!.getBoolean("KEY_SYNCHRONIZE_AUTO", false)) {
                        orders.add(Pair(LockOperateType.READ_LOCK_TIME, readLockTimeOrder(lock)))
                    } else {
                        if (MyUtil.isAdmin(lock.mid)) {
                            orders.add(Pair(LockOperateType.SET_LOCK_TIME, setLockTimeOrder(lock)))
                        } else {
                            orders.add(Pair(LockOperateType.READ_LOCK_TIME, readLockTimeOrder(lock)))
                        }
                        orders.add(Pair(LockOperateType.READ_LOCK_MESSAGE, readMessageOrder(lock)))
                    }
                } else if (sharedPreferences!!.getBoolean("KEY_SYNCHRONIZE_AUTO", false)) {
                    orders.add(Pair(LockOperateType.READ_LOCK_CAPACITY, readCapacityOrder(lock)))
                    orders.add(Pair(LockOperateType.READ_LOCK_MESSAGE, readMessageOrder(lock)))
                }
                // Binding and first-connect flags are cleared so the next connection does not
                // repeat the full set.
                lock.isBinding = false
                sharedPreferences!!.edit().putBoolean(lock.lockBleMac, false).apply()
                lock.orders = orders
                // Sends the head of the queue; every later order is sent from a reply handler.
                synchronized(lock) { sendNextOrder(lock) }
            } else if ("com.sollavia.kabalock.UartService.ACTION_DATA_AVAILABLE" == action) {
                // Data broadcasts without a byte-array extra are dropped.
                val data = intent.getByteArrayExtra("com.sollavia.kabalock.UartService.EXTRA_DATA") ?: return
                // This fixed four-byte prefix is checked before decryption and handled apart from
                // all other replies.
                if (data.size >= 4 && data[0].toUByte().toInt() == 255
                    && data[1].toUByte().toInt() == 85 && data[2].toUByte().toInt() == 1
                    && data[3].toUByte().toInt() == 213
                ) {
                    LogUtil.d(
                        TAG,
                        "onReceive: 锁无法解密消息:" + lock.lockBleMac + ">>" + MyUtil.array2Str(data)
                    )
                    // While the bind screen is running, the queue simply moves on; otherwise the
                    // user is asked to rebind.
                    if ((activity as BaseActivity<*>).isClassRunning(AddNewLockActivity3::class.java.name)) {
                        synchronized(lock) { sendNextOrder(lock) }
                        return
                    }
                    showRebindPrompt(lock)
                    return
                }
                // Frames that MyUtil.decrypt cannot decrypt are dropped without advancing the
                // queue.
                val decrypted = MyUtil.decrypt(data, lock.transAesKey) ?: return
                // isSync true marks data from the persistent UART link, which some reply handlers
                // require before queueing follow-up reads.
                resolveData(lock, decrypted, true)
            } else if ("com.sollavia.kabalock.UartService.DEVICE_DOES_NOT_SUPPORT_UART" == action) {
                LogUtil.d(TAG, "onReceive: DEVICE_DOES_NOT_SUPPORT_UART: $address")
                bleService!!.disconnect(address)
            }
            // A separate if chain for the operate family; its action strings differ from the UART
            // ones, so at most one branch across both chains runs.
            if ("com.sollavia.kabalock.device.OperateService.ACTION_GATT_ERROR" == action) {
                // The error code is read with the UART service's extra key, the same key the UART
                // error branch uses.
                val errorCode = intent.getIntExtra("com.sollavia.kabalock.UartService.EXTRA_DATA", 0)
                dismissOperateDialog()
                lock.isOperateConnected = false
                // The connect-error toast is not shown for a lock in DFU mode.
                if (!lock.isDfuModel) {
                    showToast(R.string.connect_error)
                }
                resolveBluetoothErrorCode(errorCode)
            } else if ("com.sollavia.kabalock.device.OperateService.ACTION_GATT_CONNECTED" == action) {
                lock.isOperateConnected = true
            } else if ("com.sollavia.kabalock.device.OperateService.ACTION_GATT_DISCONNECTED" == action) {
                lock.isOperateConnected = false
            } else if ("com.sollavia.kabalock.device.OperateService.ACTION_DATA_AVAILABLE" == action) {
                val data = intent.getByteArrayExtra("com.sollavia.kabalock.UartService.EXTRA_DATA")
                if (data != null) {
                    // Operate data is passed on as delivered, with no decrypt step like the UART
                    // path's, and isSync false, so no follow-up reads are queued from it.
                    resolveData(lock, data, false)
                }
            } else if ("com.sollavia.kabalock.device.OperateService.DEVICE_DOES_NOT_SUPPORT_UART" == action) {
                dismissOperateDialog()
                LogUtil.d(TAG, "onReceive: DEVICE_DOES_NOT_SUPPORT_UART: $address")
                showToast(R.string.discover_service_error)
            }
        }
    }

    /**
     * Only error code 257 is acted on. It builds a dialog offering Bluetooth settings once on the
     * UI thread and shows the same dialog again later if it is hidden.
     */
    fun resolveBluetoothErrorCode(errorCode: Int) {
        if (errorCode == 257) activity?.runOnUiThread {
            if (bluetoothErrorDialog == null) {
                val dialog = MaterialDialog(requireContext())
                dialog.title(R.string.bluetootn_error_257)
                dialog.message(R.string.suggest_restart_bluetooth)
                // Opens the system Bluetooth settings with request code 10001.
                dialog.positiveButton(R.string.menu_Settings, click = {
                    val intent = Intent("android.settings.BLUETOOTH_SETTINGS")
                    startActivityForResult(intent, 10001)
                })
                dialog.negativeButton(android.R.string.cancel)
                dialog.show()
                bluetoothErrorDialog = dialog
            } else if (!bluetoothErrorDialog!!.isShowing) {
                bluetoothErrorDialog?.show()
            }
        }
    }

    /**
     * Writes the temporary password time for the lock at the event's address: directly on an open
     * UART link, otherwise through OperateService. An unscanned lock gets a failed result right
     * away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun temporaryPasswordTimeEvent(temporaryPasswordTimeEvent: SetTemporaryPasswordTimeEvent) {
        LogUtil.d(TAG, "temporaryPasswordTimeEvent: temporaryPasswordTimeEvent")
        val address = temporaryPasswordTimeEvent.address
        val lock = findLockByMac(address)
        val resultEvent = SetTemporaryPasswordTimeResultEvent()
        // The address must match a listed lock; an unknown address fails here on the non-null
        // assertion.
        if (!lock!!.isScaned) {
            resultEvent.setScaned(false)
            resultEvent.setSuccessed(false)
            EventBus.getDefault().post(resultEvent)
            return
        }
        if (lock.isUartConnected) {
            synchronized(this) {
                bleService!!.writeRXCharacteristic(
                    lock,
                    setTemporaryPasswordTimeOrder(
                        lock,
                        temporaryPasswordTimeEvent.time
                    )
                )
            }
        } else {
            // Without a UART link, OperateService receives the address and the encrypted order and
            // performs the operation on its own link.
            val it = Intent(activity, OperateService::class.java)
            it.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.lockBleMac)
            it.putExtra(
                "com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER",
                setTemporaryPasswordTimeOrder(lock, temporaryPasswordTimeEvent.time)
            )
            requireActivity().startService(it)
        }
    }

    /**
     * Writes the authorize time to the lock at the event's address, using the same scanned check
     * and link choice as the temporary password handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authorizeTimeEvent(authorizeTimeEvent: SetAuthorizeTimeEvent) {
        LogUtil.d(TAG, "authorizeTimeEvent: authorizeTimeEvent")
        val address = authorizeTimeEvent.address
        val lock = findLockByMac(address)
        val resultEvent = SetAuthorizeTimeResultEvent()
        if (!lock!!.isScaned) {
            resultEvent.setScaned(false)
            resultEvent.setSuccessed(false)
            EventBus.getDefault().post(resultEvent)
            return
        }
        if (lock.isUartConnected) {
            synchronized(this) { bleService!!.writeRXCharacteristic(lock, setAuthorizeTimeOrder(lock)) }
        } else {
            val it = Intent(activity, OperateService::class.java)
            it.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.lockBleMac)
            it.putExtra("com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER", setAuthorizeTimeOrder(lock))
            requireActivity().startService(it)
        }
    }

    /**
     * Stamps synDate with the current time and builds the matching set-time order; replies 38 and
     * 22 later copy synDate into the stored lock time, so the stamp must come from this call.
     */
    fun setLockTimeOrder(lock: MyLock): ByteArray? {
        lock.synDate = Date()
        // LOCK_TYPE_KB_PKI_S uses the general time order with six date bytes; other types use
        // getSetTimeOrder with their securityBitAndAdd value.
        return if (lock.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
            //通用系列锁
            val dateBytes6 = MyUtil.getDateBytes6(lock.synDate)
            MyUtil.encrypt(
                MyUtil.getNormalTimeOrder(
                    lock.keyId,
                    NormalTimeOperateType.SET_LOCK_TIME, dateBytes6
                ),
                lock.transAesKey
            )
        } else MyUtil.encrypt(
            MyUtil.getSetTimeOrder(
                lock.keyId,
                lock.synDate, lock.securityBitAndAdd
            ), lock.transAesKey
        )
    }

    /**
     * Returns null for lock types other than LOCK_TYPE_KB_PKI_S; sendNextOrder skips such null
     * orders.
     */
    fun readAuthorizeTimeOrder(lock: MyLock): ByteArray? {
        return if (lock.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
            MyUtil.encrypt(
                MyUtil.getNormalTimeOrder(
                    lock.keyId,
                    NormalTimeOperateType.READ_LOCK_AUTHORIZE_TIME, null,
                ), lock.transAesKey
            )
        } else null
    }

    /**
     * Returns null for lock types other than LOCK_TYPE_KB_PKI_S; the reply is parsed under
     * checkOrder 22.
     */
    fun readTemporaryPasswordTimeOrder(lock: MyLock): ByteArray? {
        return if (lock.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
            MyUtil.encrypt(
                MyUtil.getNormalTimeOrder(
                    lock.keyId,
                    NormalTimeOperateType.READ_LOCK_TEMPORARY_PASSWORD_TIME, null
                ), lock.transAesKey
            )
        } else null
    }

    //读取锁时间
    fun readLockTimeOrder(lock: MyLock): ByteArray? {
        // LOCK_TYPE_KB_PKI_S replies come back under checkOrder 22, other types under checkOrder
        // 37.
        return if (lock.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
            //通用系列锁
            MyUtil.encrypt(
                MyUtil.getNormalTimeOrder(
                    lock.keyId,
                    NormalTimeOperateType.READ_LOCK_TIME, null
                ),
                lock.transAesKey
            )
        } else {
            MyUtil.encrypt(MyUtil.getLockTimeOrder(lock), lock.transAesKey)
        }
    }

    /**
     * Routes one decrypted reply by its order type, updates the lock and the database, posts
     * result events and, for queued orders, sends the next order. Replies longer than the MTU
     * arrive in pieces; the first piece sets up a buffer and the unmatched branch at the end adds
     * the rest.
     */
    fun resolveData(lock: MyLock, value: ByteArray, isSync: Boolean) {
        // Without a bound service, replies are dropped and the queue does not advance.
        if (bleService == null) {
            return
        }
        LogUtil.d(TAG, "onReceive: ACTION_DATA_AVAILABLE:" + lock.lockBleMac + ">>" + MyUtil.array2Str(value))
        // The MTU is the piece size used to split and rebuild long replies.
        val mtu = bleService!!.getMtu(lock)
        var needResolve = true
        // Reply to the order matched with 32; it ends the operate dialog and produces the
        // ShakeResultEvent that answers shake and operate requests.
        if (MyUtil.checkOrder(value, 32)) {
            //开锁
            dismissOperateDialog()
            // Locks matched by MyUtil.isJapanOrGrangeLock queue a state read so the state shown
            // comes from the lock; others post OperateEvent at once.
            if (MyUtil.isJapanOrGrangeLock(lock)) {
                lock.orders?.add(
                    Pair<LockOperateType, ByteArray?>(
                        LockOperateType.READ_LOCK_STATE,
                        MyUtil.encrypt(MyUtil.getLockState(lock), lock.transAesKey)
                    )
                )
            } else {
                EventBus.getDefault().post(OperateEvent(lock))
            }
            val resultEvent = ShakeResultEvent()
            resultEvent.setScaned(true)
            // Byte 2 is a length: the frame is byte 2 plus 4 bytes long, and the result byte is at
            // byte 2 plus 2. With byte 2 equal to 8 the frame is 12 bytes and the result is read
            // from index 10.
            if (MyUtil.checkData(value)) {
                //成功
                if ((value[(value[2].toUByte().toInt()) + 2].toUByte()
                        .toInt()) == 0
                ) {
                    showToast(R.string.operate_success)
                    resultEvent.setSuccessed(true)
                    // Only replies over the UART link with auto-sync on queue capacity and
                    // messages to follow a successful operation.
                    if (lock.isUartConnected && isSync) {
                        if (sharedPreferences!!.getBoolean("KEY_SYNCHRONIZE_AUTO", false)) {
                            lock.orders.add(
                                Pair(
                                    LockOperateType.READ_LOCK_CAPACITY,
                                    readCapacityOrder(lock)
                                )
                            )
                            lock.orders.add(
                                Pair(
                                    LockOperateType.READ_LOCK_MESSAGE,
                                    readMessageOrder(lock)
                                )
                            )
                        }
                    }
                } else {
                    //密钥过期
                    if ((value[9].toUByte().toInt()) == 213) {
                        // Byte 9 equal to 213 brings up the rebind prompt as well as the error
                        // toast.
                        showRebindPrompt(lock)
                    }
                    val text = ErrorCodeUtil.resolveErrorCoe(
                        activity, value[9]
                    )
                    showToast(text)
                    resultEvent.setSuccessed(false)
                }
            } else {
                showToast(R.string.check_value_error)
                resultEvent.setSuccessed(false)
            }
            EventBus.getDefault().post(resultEvent)
            // The queue moves on whatever the outcome, so one failed operation does not stall
            // later orders.
            synchronized(lock) { sendNextOrder(lock) }
        } else if (MyUtil.checkOrder(value, 33)) {
            //关锁
            if (MyUtil.checkData(value)) {
                // The result byte is read as unsigned from byte 2 plus 2.
                val operateResult = value[(value[2].toUByte().toInt()) + 2].toUByte().toInt()
                // Locks matched by MyUtil.isGrangeLock report locked with a nonzero result; all
                // others with zero. A result of 0 means unlocked for the first kind and locked for
                // the rest.
                if (MyUtil.isGrangeLock(lock)) {
                    //确定格朗锁关锁返回值
                    lock.setLocked(operateResult != 0)
                } else {
                    lock.setLocked(0 == operateResult)
                }
                activity?.runOnUiThread(ActionRunnable(this, 2))
                EventBus.getDefault().post(OperateEvent(lock))
            } else {
                showToast(R.string.check_value_error)
            }
            // The queue advances even when checkData rejects the frame.
            synchronized(lock) { sendNextOrder(lock) }
        } else if (MyUtil.checkOrder(value, 49)) {
            // Reply to the unbind order. It deletes the lock locally or clears one bind slot,
            // depending on whether the unbound mid is this lock's own.
            dismissOperateDialog()
            if (MyUtil.checkData(value)) {
                val resultEvent = UnbindResultEvent()
                val operateResult = value[(value[2].toUByte().toInt()) + 2].toUByte().toInt()
                if (0 == operateResult) {
                    //取消绑定成功
                    showToast(R.string.operate_unbind_success)
                    resultEvent.setSuccessed(true)
                    // Unbinding the lock's own mid drops the link and marks the row deleted
                    // instead of editing the bind list.
                    if (unbindMid == lock.mid) {
                        //取消绑定当前管理员
                        //Remove current admin.
                        if (lock.isUartConnected) {
                            bleService!!.disconnect(lock.lockBleMac)
                        }
                        lock.setIsDelete(1)
                        resultEvent.setUnbindSelf(true)
                    } else {
                        //取消绑定用户
                        val bytes = lock.bindList
                        // Each bind slot is 8 bytes, so unbinding mid 3 overwrites bytes 24 to 31
                        // with -1. The mid must lie inside lock.bindList.
                        System.arraycopy(
                            byteArrayOf(-1, -1, -1, -1, -1, -1, -1, -1),
                            0, bytes, unbindMid * 8, 8
                        )
                        lock.setBindList(bytes)
                        resultEvent.setUnbindSelf(false)
                        resultEvent.setBindListDate(bytes)
                    }
                    // The row is saved and RefreshLockEvent reloads the list and restarts syncing.
                    myLockDao!!.update(lock)
                    EventBus.getDefault().post(RefreshLockEvent())
                } else {
                    resultEvent.setScaned(true)
                    resultEvent.setSuccessed(false)
                    //密钥过期
                    if ((value[9].toUByte().toInt()) == 213) {
                        // A failure with byte 9 equal to 213 is reported as success and the lock
                        // is removed locally, the same as a self-unbind.
                        resultEvent.setSuccessed(true)
                        lock.setIsDelete(1)
                        myLockDao!!.update(lock)
                        EventBus.getDefault().post(RefreshLockEvent())
                        if (bleService != null) {
                            bleService!!.disconnect(lock.lockBleMac)
                        }
                    } else {
                        val text = ErrorCodeUtil.resolveErrorCoe(
                            activity, value[9]
                        )
                        showToast(text, 1)
                    }
                }
                EventBus.getDefault().post(resultEvent)
            } else {
                showToast(R.string.check_value_error)
            }
            // Reset after every unbind reply, including frames that checkData rejects, so a late
            // reply cannot reuse the target.
            unbindMid = -1
        } else if (MyUtil.checkOrder(value, 187)) {
            // Reply to the DFU order; it is sent outside the queue, so no next order follows.
            dismissOperateDialog()
            val resultEvent = ToDfuModelResultEvent()
            resultEvent.setScaned(true)
            if (MyUtil.checkData(value)) {
                if ((value[(value[2].toUByte().toInt()) + 2].toUByte()
                        .toInt()) == 0
                ) {
                    resultEvent.setSuccessed(true)
                    // Success stops the sync timer so periodic connecting does not disturb the
                    // firmware update.
                    lock.setDfuModel(true)
                    stopSyncTimer()
                } else {
                    val text = ErrorCodeUtil.resolveErrorCoe(
                        activity, value[9]
                    )
                    showToast(text)
                    resultEvent.setSuccessed(false)
                }
            } else {
                showToast(R.string.check_value_error)
                resultEvent.setSuccessed(false)
            }
            LogUtil.d(TAG, "resolveData: toDfuModelResultEvent")
            EventBus.getDefault().post(resultEvent)
        } else if (MyUtil.checkOTAOrder(value)) {
            // OTA replies go to the update screen unchanged, together with the MTU.
            EventBus.getDefault().post(EventKaBaOTAResult(value, mtu))
        } else if (MyUtil.checkOrder(value, 4) || MyUtil.checkOrder(value, 5)
            || MyUtil.checkOrder(value, 6) || MyUtil.checkOrder(value, 7)
            || MyUtil.checkOrder(value, 8) || MyUtil.checkOrder(value, 9)
            || MyUtil.checkOrder(value, 43)
        ) {
            //报警
            LogUtil.d(TAG, "resolveData: 报警" + MyUtil.byte2Str(value[4]))
            // Alarm notices do not advance the queue; on a valid UART notice, outside binding and
            // with auto-sync on, they start a message read.
            if (MyUtil.checkData(value)) {
                if (lock.isUartConnected && isSync) {
                    if (!(activity as BaseActivity<*>).isClassRunning(AddNewLockActivity3::class.java.name)) {
                        if (sharedPreferences!!.getBoolean("KEY_SYNCHRONIZE_AUTO", false)) {
                            startReadMessage(lock, false, null)
                        }
                    }
                }
            } else {
                LogUtil.d(
                    TAG,
                    "resolveData报警: " + getString(R.string.check_value_error)
                )
            }
        } else if (MyUtil.checkOrder(value, 37)) {
            if (MyUtil.checkData(value)) {
                // Byte 2 equal to 0x07 marks a failed reply here and in several branches below.
                if (value[2].toUByte().toInt() == 0x07) {
                    LogUtil.d(TAG, "resolveData: 查询时间失败")
                } else {
                    // The six bytes 9 to 14 hold the time parsed with TIME_READ_FORMAT; a parse
                    // failure leaves the stored time unchanged.
                    val timeByte = Arrays.copyOfRange(value, 9, 15)
                    LogUtil.d(
                        TAG,
                        "resolveData: 时间" + MyUtil.array2Str(timeByte)
                    )
                    try {
                        lock.setLockTime(
                            Constant.TIME_READ_FORMAT.parse(
                                MyUtil.array2Str(
                                    timeByte
                                )
                            )
                        )
                        myLockDao!!.update(lock)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                }
            }
            // Posting the lock sticky lets screens that register later still get the latest copy.
            EventBus.getDefault().postSticky(lock)
            synchronized(lock) { sendNextOrder(lock) }
        } else if (MyUtil.checkOrder(value, 38)) {
            // The result starts as failed and is set to success only when byte 9 is zero.
            val resultEvent = SyncTimeResultEvent()
            resultEvent.setScaned(true)
            resultEvent.setSuccessed(false)
            if (MyUtil.checkData(value)) {
                if ((value[9].toUByte().toInt()) != 0) {
                    LogUtil.d(
                        TAG,
                        "resolveData: 同步时间失败" + value[9]
                    )
                } else {
                    lock.setLockTime(lock.synDate)
                    lock.setLockLastSynTime(lock.synDate)
                    LogUtil.d(
                        TAG, "resolveData: 同步时间成功" +
                                value[9]
                    )
                    myLockDao!!.update(lock)
                    resultEvent.setSuccessed(true)
                }
            }
            EventBus.getDefault().post(resultEvent)
            EventBus.getDefault().postSticky(lock)
            synchronized(lock) { sendNextOrder(lock) }
        } else if (MyUtil.checkOrder(value, 22)) {
            if (MyUtil.checkData(value)) {
                // Byte 9 selects the sub-operation of the general time order; 216 is the failure
                // value.
                val typeByte = value[9].toUByte().toInt()
                if (typeByte == 216) {
                    //执行失败
                    LogUtil.d(
                        TAG, "resolveData: 通用时间失败" +
                                value[9]
                    )
                } else if (typeByte == NormalTimeOperateType.SET_LOCK_TIME.operateType) {
                    //设置时间
                    lock.setLockTime(lock.synDate)
                    // Commits the synDate stamped by setLockTimeOrder as both the lock time and
                    // the last sync time.
                    lock.setLockLastSynTime(lock.synDate)
                    LogUtil.d(
                        TAG, "resolveData: " +
                                "通用设置-时间成功" + value[9]
                    )
                    myLockDao!!.update(lock)
                    val endEvent = SyncTimeResultEvent()
                    endEvent.setScaned(true)
                    endEvent.setSuccessed(true)
                    EventBus.getDefault().post(endEvent)
                } else if (typeByte == NormalTimeOperateType.READ_LOCK_TIME.operateType) {
                    //读取时间
                    try {
                        // The time read back is the six bytes 10 to 15; any failure is caught and
                        // leaves the stored time unchanged.
                        val timeByte = value.copyOfRange(10, 16)
                        LogUtil.d(
                            TAG, "resolveData: " +
                                    "通用读取-时间" + MyUtil.array2Str(timeByte)
                        )
                        lock.setLockTime(
                            Constant.TIME_READ_FORMAT.parse(
                                MyUtil.array2Str(
                                    timeByte
                                )
                            )
                        )
                        myLockDao!!.update(lock)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (typeByte == NormalTimeOperateType.SET_LOCK_AUTHORIZE_TIME.operateType) {
                    //设置授权时间
                    lock.setAuthorizeTime(lock.authorizeTimeTem)
                    LogUtil.d(
                        TAG, "resolveData: " +
                                "通用设置-AuthorizeTime成功" + value[9]
                    )
                    // The authorize time just stored is authorizeTimeTem, kept by
                    // setAuthorizeTimeOrder when it built the order, so it matches what was
                    // written.
                    myLockDao!!.update(lock)
                    val endEvent = SetAuthorizeTimeResultEvent()
                    endEvent.setScaned(true)
                    endEvent.setSuccessed(true)
                    EventBus.getDefault().post(endEvent)
                    // Re-checks the reminder with the new time.
                    checkAuthorizeTimeDialog()
                } else if (typeByte == NormalTimeOperateType.READ_LOCK_AUTHORIZE_TIME.operateType) {
                    //读取Authorize时间
                    try {
                        val timeByte = value.copyOfRange(10, 16)
                        LogUtil.d(
                            TAG, "resolveData: " +
                                    "通用读取-AuthorizeTime成功" + MyUtil.array2Str(timeByte)
                        )
                        lock.setAuthorizeTime(
                            Constant.TIME_READ_FORMAT.parse(
                                MyUtil.array2Str(
                                    timeByte
                                )
                            )
                        )
                        myLockDao!!.update(lock)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    checkAuthorizeTimeDialog()
                } else if (typeByte == NormalTimeOperateType.READ_LOCK_TEMPORARY_PASSWORD_TIME.operateType) {
                    //读取临时密码生效时间
                    try {
                        // The temporary password time read back is the two bytes 10 and 11.
                        val timeByte = value.copyOfRange(10, 12)
                        LogUtil.d(
                            TAG, "resolveData: " +
                                    "通用读取-临时密码生效时间成功" + MyUtil.array2Str(timeByte)
                        )
                        lock.setTemporaryPasswordTime(timeByte)
                        myLockDao!!.update(lock)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (typeByte == NormalTimeOperateType.SET_LOCK_TEMPORARY_PASSWORD_TIME.operateType) {
                    //设置临时密码生效时间
                    try {
                        // Commits the value setTemporaryPasswordTimeOrder kept when it built the
                        // order.
                        lock.setTemporaryPasswordTime(lock.temporaryPasswordTimeTem)
                        LogUtil.d(TAG, "resolveData: 通用设置-临时密码生效时间成功" + value[9].toInt())
                        myLockDao!!.update(lock)
                        val endEvent = SetTemporaryPasswordTimeResultEvent()
                        endEvent.setScaned(true)
                        endEvent.setSuccessed(true)
                        EventBus.getDefault().post(endEvent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Every sub-operation of order 22, including the failure value, ends by posting the
            // lock and advancing the queue.
            EventBus.getDefault().postSticky(lock)
            synchronized(lock) { sendNextOrder(lock) }
        } else if (MyUtil.checkOrder(value, 34)) {
            // A failed battery read has byte 2 equal to 0x07 and byte 9 above 100.
            if (value[2].toUByte().toInt() == 0x07 && value[9].toUByte().toInt() > 100) {
                LogUtil.d(
                    TAG,
                    "resolveData: 电量查询失败" + ErrorCodeUtil.resolveErrorCoe(
                        activity,
                        value[9]
                    )
                )
                //密钥过期
                if ((value[9].toUByte().toInt()) == 213) {
                    showRebindPrompt(lock)
                    // Clearing the queue and returning stops the remaining orders for this link
                    // until the lock is rebound.
                    lock.orders.clear()
                    return
                }
            } else if (MyUtil.checkData(value)) {
                LogUtil.d(TAG, "resolveData: 电量" + value[9])
                // Byte 9 is stored as the battery level, read as unsigned.
                lock.setLockBattery((value[9].toUByte().toInt()))
                myLockDao!!.update(lock)
            }
            synchronized(lock) { sendNextOrder(lock) }
        } else if (MyUtil.checkOrder(value, 39)) {
            // Failed capacity read: a byte 9 of 213 empties the queue as for battery; other
            // failures move on.
            if (value[2].toUByte().toInt() == 0x07) {
                LogUtil.d(TAG, "resolveData: 容量失败")
                //密钥过期
                if ((value[9].toUByte().toInt()) == 213) {
                    showRebindPrompt(lock)
                    lock.orders.clear()
                    return
                }
                synchronized(lock) { sendNextOrder(lock) }
            } else if (value.size < 30) {
                lock.capacityListBytes = ByteArray(30)
                lock.isReadCapacity = true
                copyPacket(value, lock.capacityListBytes, 0, mtu)
            } else {
                if (MyUtil.checkData(value)) {
                    // A complete reply carries its 20 capacity bytes at 9 to 28.
                    lock.setLockCapacity(value.copyOfRange(9, 29))
                    myLockDao!!.update(lock)
                    LogUtil.d(TAG, "resolveData: 容量成功")
                } else {
                    LogUtil.d(TAG, "resolveData: 容量失败")
                }
                synchronized(lock) { sendNextOrder(lock) }
            }
        } else if (MyUtil.checkOrder(value, 50)) {
            // Failed bind-list read; the queue moves on.
            if (value[2].toUByte().toInt() == 0x07) {
                LogUtil.d(
                    TAG,
                    "resolveData: 绑定列表查询失败" + ErrorCodeUtil.resolveErrorCoe(
                        activity,
                        value[9]
                    )
                )
                synchronized(lock) { sendNextOrder(lock) }
            } else if (value.size < 90) {
                lock.bindListBytes = ByteArray(90)
                lock.isReadBindList = true
                lock.bindListPackageIndex = 1
                copyPacket(value, lock.bindListBytes, 0, mtu)
            } else {
                if (MyUtil.checkData(value)) {
                    // A complete reply carries its 80 bind-list bytes at 9 to 88.
                    lock.setBindList(value.copyOfRange(9, 89))
                    myLockDao!!.update(lock)
                } else {
                    LogUtil.d(TAG, "resolveData: 绑定列表校验值不正确")
                }
                synchronized(lock) { sendNextOrder(lock) }
            }
        } else if (MyUtil.checkOrder(value, 35)) {
            // A failed message read ends the sync with a failed SyncMessageEndEvent and moves the
            // queue on.
            if (value[2].toUByte().toInt() == 0x07) {
                lock.isReadAll = false
                LogUtil.d(
                    TAG,
                    "resolveData: 读取操作信息失败" + ErrorCodeUtil.resolveErrorCoe(activity, value[9])
                )
                EventBus.getDefault().post(
                    SyncMessageEndEvent(
                        lock.messageCount, lock.lockBleMac, false,
                        lock.isOtherActivitySync, ErrorCodeUtil.resolveErrorCoe(activity, value[9])
                    )
                )
                // A sync started from another screen is reported only by that event; a sync
                // started here also shows a toast.
                if (lock.isOtherActivitySync) {
                    lock.isOtherActivitySync = false
                } else {
                    showToast(
                        lock.lockName + getString(R.string.synchronize_failed)
                                + ErrorCodeUtil.resolveErrorCoe(activity, value[9]),
                        1
                    )
                }
                lock.isReadMessage = false
                synchronized(lock) { sendNextOrder(lock) }
                return
            }
            //第一包
            if (value[10].toUByte().toInt() == 1) {
                // Byte 10 equal to 1 starts a new message list, dropping records gathered by an
                // earlier read.
                lock.setMyMessages(ArrayList())
            }
            // A new result buffer is made for each reply of this type, and continuation pieces
            // fill it through the readMessageResult branch at the end.
            val result = ReadMessageResult()
            lock.readMessageResult = result
            lock.isReadMessage = true
            // The frame length is byte 2 plus 4. With byte 2 equal to 48 and an MTU of 20,
            // messageLen is 52 and packageCount is 3.
            val messageLen = value[2].toUByte().toInt() + 4
            result.readMessageResult = ByteArray(messageLen)
            result.packageCount =
                if (messageLen % mtu == 0) messageLen / mtu else messageLen / mtu + 1
            result.packageIndex = 1
            // A one-piece reply is parsed now. When bytes 9 and 10 are equal and both zero,
            // nothing was read, so parsing is skipped.
            if (result.packageCount == 1) {
                copyPacket(value, result.readMessageResult, 0, messageLen)
                if (value[9] == value[10]) {
                    lock.isReadMessage = false
                    if ((value[9].toUByte().toInt()) == 0) {
                        lock.readMessageResult = null
                        needResolve = false
                    }
                }
                if (needResolve) {
                    resolveMessageRecords(lock)
                }
            } else {
                // For a multi-piece reply only the first MTU bytes are copied here.
                copyPacket(value, result.readMessageResult, 0, mtu)
            }
            LogUtil.e(
                TAG,
                "resolveData: 当前包下标>>>>>>>>>>>>>>>" + (value[10].toUByte().toInt())
            )
            // Bytes 9 and 10 being equal marks the last reply. Clearing isReadMessage here lets
            // resolveMessageRecords finish the sync once the last piece of this reply is parsed.
            if (value[9] == value[10]) {
                LogUtil.d(TAG, "resolveData: 回复消息结束")
                if (value[9].toUByte().toInt() == 0) {
                    lock.readMessageResult = null
                    EventBus.getDefault().post(
                        SyncMessageEndEvent(
                            lock.messageCount,
                            lock.lockBleMac,
                            true, false, null
                        )
                    )
                }
                lock.isReadMessage = false
                // An empty read parses no records, so the queue advances here.
                if (value[9].toInt() == 0) synchronized(lock) { sendNextOrder(lock) }
            }
        } else if (MyUtil.checkOrder(value, 36)) {
            if (value[2].toUByte().toInt() == 0x07) {
                LogUtil.e(
                    TAG, "resolveData: 锁信息:" + ErrorCodeUtil.resolveErrorCoe(
                        activity, value[9]
                    )
                )
                synchronized(lock) { sendNextOrder(lock) }
                return
            }
            // Lock info uses the same length and piece count as messages: byte 2 plus 4, split by
            // the MTU.
            val length = value[2].toUByte().toInt() + 4
            val temLen = mtu
            val packageCount = if (length % temLen == 0) length / temLen else length / temLen + 1
            if (packageCount == 1) {
                resolveLockInfo(lock, value)
            } else {
                val readLockInfoResult = ReadLockInfoResult()
                readLockInfoResult.readLockInfoResult = ByteArray(length)
                // The first piece is copied whole into a buffer of the full length, and
                // continuation pieces go to the readLockInfoResult branch below.
                copyPacket(value, readLockInfoResult.readLockInfoResult, 0, value.size)
                readLockInfoResult.packageCount = packageCount
                readLockInfoResult.packageIndex = 1
                lock.readLockInfoResult = readLockInfoResult
            }
        } else {
            // Continuation pieces carry no order header, so they go to whichever multi-piece read
            // is in progress. The checks run in the order capacity, bind list, messages, lock
            // info; since the queue sends one order at a time, at most one read should be in
            // progress.
            if (lock.isReadCapacity) {
                lock.isReadCapacity = false
                // Capacity has two pieces: this second one fills from offset MTU to the end. With
                // an MTU of 20 it copies 10 bytes at offset 20.
                copyPacket(
                    value,
                    lock.capacityListBytes,
                    mtu,
                    lock.capacityListBytes.size -
                            mtu
                )
                if (MyUtil.checkData(lock.capacityListBytes)) {
                    lock.setLockCapacity(lock.capacityListBytes.copyOfRange(9, 29))
                    myLockDao!!.update(lock)
                    LogUtil.d(TAG, "resolveData: 容量成功")
                } else {
                    LogUtil.d(TAG, "resolveData: 容量失败")
                }
                synchronized(lock) { sendNextOrder(lock) }
            } else if (lock.isReadBindList &&
                lock.bindListPackageIndex < 5
            ) {
                //绑定列表指令,最多返回5包
                val index = lock.bindListPackageIndex
                // The bind list buffer is 90 bytes; with an MTU of 20 that is 5 pieces, and the
                // last one copies 10 bytes at offset 80.
                val length = 6 * 15
                val len = if (length % mtu == 0) length / mtu else length / mtu + 1
                val packetNumber = index + 1
                lock.bindListPackageIndex = packetNumber
                // On the last piece the whole buffer is checked and bytes 9 to 88 are stored,
                // leaving out the final byte.
                if (packetNumber == len) {
                    //最后一包
                    lock.isReadBindList = false
                    copyPacket(
                        value, lock.bindListBytes,
                        (packetNumber - 1) * mtu, length - mtu * (len - 1)
                    )
                    if (MyUtil.checkData(lock.bindListBytes)) {
                        val bytes: ByteArray = lock.bindListBytes
                        lock.setBindList(bytes.copyOfRange(9, bytes.size - 1))
                        myLockDao!!.update(lock)
                    } else {
                        LogUtil.d(TAG, "resolveData: 绑定列表校验值不正确")
                    }
                    synchronized(lock) { sendNextOrder(lock) }
                } else {
                    copyPacket(
                        value, lock.bindListBytes,
                        (packetNumber - 1) * mtu, mtu
                    )
                }
            } else if (lock.readMessageResult != null) {
                // Each continuation piece goes to offset (piece number − 1) × MTU. With 52 bytes
                // and an MTU of 20, pieces land at 0, 20 and 40, and the last copies the remaining
                // 12 bytes.
                val result = lock.readMessageResult
                val packetNumber = result.packageIndex + 1
                val index = (packetNumber - 1) * mtu
                result.packageIndex = packetNumber
                val len = result.packageCount
                // The last piece triggers parsing of the whole buffer.
                if (len == packetNumber) {
                    copyPacket(
                        value, result.readMessageResult,
                        index, result.readMessageResult.size - index
                    )
                    resolveMessageRecords(lock)
                } else {
                    copyPacket(
                        value, result.readMessageResult,
                        index, mtu
                    )
                }
            } else if (lock.readLockInfoResult != null) {
                // Fills the lock-info buffer the same way and parses it when the final piece
                // arrives, then drops the buffer.
                val result = lock.readLockInfoResult
                val packetNumber = result.packageIndex + 1
                val index = (packetNumber - 1) * mtu
                result.packageIndex = packetNumber
                val len = result.packageCount
                if (len == packetNumber) {
                    copyPacket(
                        value,
                        result.readLockInfoResult,
                        index,
                        result.readLockInfoResult.size - index
                    )
                    resolveLockInfo(lock, lock.readLockInfoResult.readLockInfoResult)
                    lock.readLockInfoResult = null
                } else {
                    // Non-final pieces ask for value.size bytes, and copyPacket cuts that to the
                    // room left in the buffer.
                    copyPacket(
                        value, result.readLockInfoResult,
                        index, value.size
                    )
                }
            }
        }
    }

    /**
     * 解析锁信息
     */
    fun resolveLockInfo(lock: MyLock, value: ByteArray?) {
        // Stores one lock-info field chosen by byte 9; the field bytes run from 10 up to but not
        // including the last byte. Only field 7 advances the queue, so a single info order waits
        // until its field 7 reply.
        value ?: return
        LogUtil.d(TAG, "resolveLockInfo: " + MyUtil.array2Str(value))
        if (MyUtil.checkData(value)) {
            when (value[9].toUByte().toInt()) {
                1 -> {
                    // Field 1 is the product model, which is also posted to the bind screen.
                    val model = MyUtil.BytesToString(value.copyOfRange(10, value.size - 1))
                    lock.setLockProductModel(model)
                    EventBus.getDefault().post(BindActivityTwoEvent(lock.lockBleMac, model))
                }
                2 -> {
                    val version = value.copyOfRange(10, value.size - 1)
                    lock.setLockSoftVersion(String(version, Charsets.UTF_8))
                }
                // Field 5 is parsed from bytes 10 to 15 with TIME_READ_FORMAT; a parse failure
                // leaves the value unset.
                5 -> try {
                    val dateByte = value.copyOfRange(10, 16)
                    lock.setLockDateOfProduction(
                        Constant.TIME_READ_FORMAT
                            .parse(MyUtil.array2Str(dateByte))
                    )
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                6 -> {
                    val fingerprintVersion = value.copyOfRange(10, value.size - 1)
                    lock.setFingerprintVersion(String(fingerprintVersion, Charsets.UTF_8))
                }
                // Field 7 ends the info read: it advances the queue, saves the row and posts the
                // lock sticky.
                7 -> {
                    val bleVersion = value.copyOfRange(10, value.size - 1)
                    lock.setLockBleVersion(String(bleVersion, Charsets.UTF_8))
                    synchronized(lock) { sendNextOrder(lock) }
                    myLockDao!!.update(lock)
                    EventBus.getDefault().postSticky(lock)
                }
                else -> {
                }
            }
        } else {
            LogUtil.e(
                TAG,
                "锁信息校验值错误: " + MyUtil.byte2Str(value[4]) +
                        ">>" + MyUtil.byte2Str(value[9])
            )
            // If field 7 fails checkData, the read still ends the same way so the queue does not
            // stall.
            if ((value[9].toUByte().toInt()) == 7) {
                synchronized(lock) { sendNextOrder(lock) }
                myLockDao!!.update(lock)
                EventBus.getDefault().postSticky(lock)
            }
        }
    }

    /**
     * Resets the message-read state when the order is built, not when it is sent. The start
     * position is the stored ps, or 65535 when reading all; a stored ps of 65535 itself switches
     * to reading all.
     */
    fun readMessageOrder(lock: MyLock): ByteArray? {
        lock.isReadMessage = false
        lock.readMessageResult = null
        lock.messageCount = 0
        if (lock.ps == 65535) {
            lock.isReadAll = true
        }
        LogUtil.e(TAG, "readMessage: 信息开始位置" + lock.ps + lock.isReadAll)
        return MyUtil.encrypt(
            MyUtil.getMessageByStartIndexOrder(
                lock.keyId,
                if (lock.isReadAll) 65535 else lock.ps,
                lock.securityBitAndAdd
            ), lock.transAesKey
        )
    }

    /**
     * Builds the encrypted capacity order; its reply is parsed under checkOrder 39.
     */
    fun readCapacityOrder(lock: MyLock): ByteArray? {
        return MyUtil.encrypt(
            MyUtil.getLockCapacityOrder(lock),
            lock.transAesKey
        )
    }

    /**
     * Parses one finished message buffer, adds its record count to messageCount and, once no more
     * replies are due, works out the new read position and saves the records.
     */
    fun resolveMessageRecords(lock: MyLock) {
        // A buffer that fails checkData is not parsed and its records are not counted.
        var success = MyUtil.checkData(lock.readMessageResult.readMessageResult)
        if (!success) {
            showToast(
                "解析记录: " + getString(R.string.check_value_error)
            )
            LogUtil.d(
                TAG,
                "解析记录: " + getString(R.string.check_value_error)
            )
        }
        if (success) {
            try {
                MyUtil.resolveReadMessageResult(activity, lock)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The record count assumes 12 framing bytes and 10 bytes per record: a 52-byte
                // buffer holds 4 records.
                val count =
                    (lock.readMessageResult.readMessageResult.size - 12) / 10
                lock.messageCount += count
                LogUtil.e(
                    TAG,
                    "resolveData: " + count + ">>>>>>>>>>>>" + lock.messageCount
                )
                // Finishing waits for the last reply, which resolveData marks by clearing
                // isReadMessage.
                if (!lock.isReadMessage) {
                    val capacitys: ByteArray =
                        Arrays.copyOfRange(lock.getLockCapacity(), 15, 20) //最大存储量:当前位置
                    // Capacity bytes 16 and 17 give lastIndex and bytes 18 and 19 give maxCount,
                    // each big-endian; bytes 0x01 and 0x2C give 300.
                    val lastIndex =
                        (capacitys[1].toUByte().toInt()) shl 8 or (capacitys[2].toUByte().toInt())
                    val maxCount =
                        (capacitys[3].toUByte().toInt()) shl 8 or (capacitys[4].toUByte().toInt())
                    LogUtil.e(
                        TAG,
                        "最大存储量:当前位置 $lastIndex>>>>>$maxCount"
                    )
                    val beforeIndex = lock.getPs()
                    val allCount = lock.messageCount
                    // In a normal read ps advances by the records read and wraps at lastIndex:
                    // with ps 280, 30 records and lastIndex 300 it becomes 10. After a read-all it
                    // becomes the count, or maxCount once the count reaches lastIndex.
                    if (!lock.isReadAll) {
                        if (beforeIndex + allCount >= lastIndex) {
                            lock.setPs(beforeIndex + allCount - lastIndex)
                        } else {
                            lock.setPs(beforeIndex + allCount)
                        }
                    } else {
                        if (allCount < lastIndex) {
                            lock.setPs(allCount)
                        } else {
                            lock.setPs(maxCount)
                        }
                        lock.isReadAll = false
                    }
                    // Whatever the path, ps is capped at maxCount.
                    if (lock.getPs() > maxCount) {
                        lock.setPs(maxCount)
                    }
                    myLockDao!!.update(lock)
                    LogUtil.e(
                        TAG,
                        "resolveData: 信息同步结束ps" + lock.getPs()
                    )
                    val myMessageDao =
                        (requireActivity().application as App).daoSession!!.myMessageDao
                    val myNewMessageDao =
                        (requireActivity().application as App).daoSession!!.myNewMessageDao
                    // Records are inserted in one transaction on the io scheduler. Each inserted
                    // id gets a MyNewMessage row, and listeners get a NotificationEvent.
                    myMessageDao.rx().insertInTx(lock.getMyMessages())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { mids ->
                                val newMessages: MutableList<MyNewMessage?> = ArrayList()
                                for (mid in mids) {
                                    newMessages.add(MyNewMessage(mid.id))
                                }
                                myNewMessageDao.insertInTx(newMessages)
                                LogUtil.d(
                                    TAG,
                                    "notifyNewMessage: "
                                )
                                EventBus.getDefault().post(NotificationEvent(lock))
                            },
                            MessageErrorAction.instance
                        ) {
                            // The completion block ends the sync, resets the other-screen flag and
                            // only then advances the queue, so the next order waits for the
                            // insert. An insert error goes to MessageErrorAction, the completion
                            // block does not run, and the queue does not advance.
                            LogUtil.e(
                                TAG,
                                "save sq:" + lock.getMyMessages().size
                            )
                            EventBus.getDefault().post(
                                SyncMessageEndEvent(
                                    lock.messageCount,
                                    lock.getLockBleMac(),
                                    true,
                                    lock.isOtherActivitySync,
                                    null
                                )
                            )
                            if (lock.isOtherActivitySync) {
                                lock.setOtherActivitySync(false)
                            }
                            synchronized(lock) { sendNextOrder(lock) }
                            lock.messageCount = 0
                        }
                }
            }
        }

        if (success) {
            lock.readMessageResult = null
        } else {
            val count =
                (lock.readMessageResult.readMessageResult.size - 12) / 10
            // Records of a buffer that failed its check are not counted, so ps stays before them
            // and the next sync reads them again.
            LogUtil.e(
                TAG,
                "resolveData: " + count + ">>>>>>>>>>>>" + lock.messageCount
            )
            // The finish below repeats the success path, so a failed buffer still ends the sync
            // and advances the queue.
            if (!lock.isReadMessage) {
                val capacitys: ByteArray =
                    Arrays.copyOfRange(lock.getLockCapacity(), 15, 20) //最大存储量:当前位置
                val lastIndex =
                    (capacitys[1].toUByte().toInt()) shl 8 or (capacitys[2].toUByte().toInt())
                val maxCount =
                    (capacitys[3].toUByte().toInt()) shl 8 or (capacitys[4].toUByte().toInt())
                LogUtil.e(
                    TAG,
                    "最大存储量:当前位置 $lastIndex>>>>>$maxCount"
                )
                val beforeIndex = lock.getPs()
                val allCount = lock.messageCount
                if (!lock.isReadAll) {
                    if (beforeIndex + allCount >= lastIndex) {
                        lock.setPs(beforeIndex + allCount - lastIndex)
                    } else {
                        lock.setPs(beforeIndex + allCount)
                    }
                } else {
                    if (allCount < lastIndex) {
                        lock.setPs(allCount)
                    } else {
                        lock.setPs(maxCount)
                    }
                    lock.isReadAll = false
                }
                if (lock.getPs() > maxCount) {
                    lock.setPs(maxCount)
                }
                myLockDao!!.update(lock)
                LogUtil.e(
                    TAG,
                    "resolveData: 信息同步结束ps" + lock.getPs()
                )
                val myMessageDao =
                    (requireActivity().application as App).daoSession!!.myMessageDao
                val myNewMessageDao =
                    (requireActivity().application as App).daoSession!!.myNewMessageDao
                myMessageDao.rx().insertInTx(lock.getMyMessages())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { mids ->
                            val newMessages: MutableList<MyNewMessage?> = ArrayList()
                            for (mid in mids) {
                                newMessages.add(MyNewMessage(mid.id))
                            }
                            myNewMessageDao.insertInTx(newMessages)
                            LogUtil.d(
                                TAG,
                                "notifyNewMessage: "
                            )
                            EventBus.getDefault().post(NotificationEvent(lock))
                        },
                        MessageErrorAction.instance
                    ) {
                        LogUtil.e(
                            TAG,
                            "save sq:" + lock.getMyMessages().size
                        )
                        EventBus.getDefault().post(
                            SyncMessageEndEvent(
                                lock.messageCount,
                                lock.getLockBleMac(),
                                true,
                                lock.isOtherActivitySync,
                                null
                            )
                        )
                        if (lock.isOtherActivitySync) {
                            lock.setOtherActivitySync(false)
                        }
                        synchronized(lock) { sendNextOrder(lock) }
                        lock.messageCount = 0
                    }
            }
        }
        // The buffer is always dropped, so later continuation pieces do not land in it.
        lock.readMessageResult = null
    }

    /**
     * Puts the lock at the event's address into DFU mode, over the UART link if it is open and
     * otherwise through OperateService. Unknown addresses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toDfuModelEvent(toDfuModelEvent: ToDfuModelEvent) {
        LogUtil.d(TAG, "toDfuModelEvent: toDfuModelEvent")
        val address = toDfuModelEvent.address
        val lock = findLockByMac(address) ?: return
        // A lock that is neither connected nor scanned gets a failed result without any write.
        if (!lock.isUartConnected && !lock.isScaned) {
            val resultEvent = ToDfuModelResultEvent()
            resultEvent.setScaned(false)
            resultEvent.setSuccessed(false)
            EventBus.getDefault().post(resultEvent)
            return
        }
        if (lock.isUartConnected) {
            synchronized(this) {
                bleService!!.writeRXCharacteristic(
                    lock,
                    MyUtil.encrypt(
                        MyUtil.getDfuOrder(lock.keyId),
                        lock.transAesKey
                    )
                )
            }
        } else {
            val it = Intent(activity, OperateService::class.java)
            it.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.lockBleMac)
            it.putExtra(
                "com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER",
                MyUtil.encrypt(MyUtil.getDfuOrder(lock.keyId), lock.transAesKey)
            )
            requireActivity().startService(it)
        }
    }

    /**
     * Going to the background dismisses the operate dialog, stops scanning and syncing and drops
     * every link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun appGoToBackground(appGoToBackground: AppGoToBackground?) {
        LogUtil.d(TAG, "appGoToBackground: appGoToBackground")
        dismissOperateDialog()
        stopScan()
        stopSyncTimer()
        bleService?.disconnectAll()
    }

    /**
     * Starts a message sync requested by another screen, or answers at once with a failed end
     * event when the lock has no UART link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun readMessageStartEvent(readMessageStartEvent: SyncMessageStartEvent) {
        LogUtil.d(TAG, "readMessageStartEvent: readMessageStartEvent")
        val address = readMessageStartEvent.mac
        val lock = findLockByMac(address)
        if (lock != null) {
            if (lock.isUartConnected) {
                startReadMessage(lock, true, readMessageStartEvent)
            } else {
                EventBus.getDefault().post(
                    SyncMessageEndEvent(
                        0,
                        lock.lockBleMac, false, true,
                        getString(R.string.synchronize_device_not_find)
                    )
                )
            }
        }
    }

    //读取信息
    fun startReadMessage(
        lock: MyLock, fromEvent: Boolean,
        event: SyncMessageStartEvent?
    ) {
        // Runs in a GlobalScope coroutine. If the lock is connected and idle it queues capacity
        // then messages and sends them; if it is busy it retries every 2000 ms with no limit; if
        // it has no link it restarts syncing through MainActivity.
        GlobalScope.launch {
            if (bleService == null) {
                return@launch
            }
            if (!lock.isUartConnected) {
                //未连接
                LogUtil.e(TAG, "call--999: ")
                (activity as MainActivity).getPermissionBle {
                    startSyncTimer()
                }
            } else if (!lock.isReadMessage &&
                lock.readMessageResult == null && lock.orders != null &&
                lock.orders.isEmpty()
            ) {
                // Idle means no message read in progress, no partial result and an empty, non-null
                // queue, so this read cannot interleave with other orders.
                lock.isOtherActivitySync = fromEvent
                if (fromEvent && event != null) {
                    // Only a request from another screen can set read-all.
                    lock.isReadAll = event.isReadAll()
                }
                synchronized(lock) {
                    // Capacity goes first because finishing the message read needs fresh capacity
                    // bytes.
                    lock.orders.add(Pair(LockOperateType.READ_LOCK_CAPACITY, readCapacityOrder(lock)))
                    lock.orders.add(Pair(LockOperateType.READ_LOCK_MESSAGE, readMessageOrder(lock)))
                }
                LogUtil.e(
                    TAG, "isOtherActivitySync:" + fromEvent + ",isReadAll:" +
                            lock.isReadAll
                )
                synchronized(lock) { sendNextOrder(lock) }
            } else {
                // A busy lock is polled every 2000 ms until it is idle or the link drops.
                delay(2000)
                startReadMessage(lock, fromEvent, event)
            }
        }
    }

    /**
     * Marks the lock for rebinding and stops scanning and syncing, so resolveReceiver passes its
     * broadcasts to the bind screen while that screen runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reBindEvent(reBindEvent: ReBindEvent) {
        LogUtil.d(TAG, "reBindEvent: reBindEvent")
        stopScan()
        stopSyncTimer()
        if (bleService != null) {
            val lock = findLockByMac(reBindEvent.lock.lockBleMac)
            if (lock != null) {
                lock.isReBind = true
            }
        }
    }

    /**
     * The prompt runs on the UI thread, since it can be reached from the executor thread.
     */
    fun showRebindPrompt(lock: MyLock) {
        requireActivity().runOnUiThread(DeviceTaskRunnable(this, lock, 0))
    }

    /**
     * Clears rebind flags, reloads the list and restarts the sync timer; stopping first matters
     * because startSyncTimer does nothing while a timer runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLockEvent(refreshLockEvent: RefreshLockEvent?) {
        LogUtil.d(TAG, "refreshLockEvent: 收到refreshLockEvent")
        for (lock in adapter!!.data) {
            lock.isReBind = false
        }
        loadLocks()
        stopSyncTimer()
        startSyncTimer()
    }

    //设置授权时间
    fun setAuthorizeTimeOrder(lock: MyLock): ByteArray? {
        // For LOCK_TYPE_KB_PKI_S, builds the set-authorize-time order and keeps the time in
        // authorizeTimeTem for the reply handler; other types get null. When KSA_CheckIntegrity
        // returns 0 the time is the first of the month at midnight; otherwise minutes are raised
        // to a ten-minute step and seconds zeroed.
        val calendar = Calendar.getInstance()
        return if (lock.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
            if (BLEncrypt.KSA_CheckIntegrity(lock.key1) == 0) {
                //每月1号0点0分0秒
                calendar[Calendar.DATE] = 1
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
            } else {
                //分钟按10分钟刻度取整
                var minute = 0
                // Minutes from 1 to 10 become 10 and 11 to 20 become 20, so 14:23 becomes 14:30;
                // minute 0 stays 0.
                minute = if (calendar[Calendar.MINUTE] == 0) {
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
                calendar[Calendar.MINUTE] = minute
                calendar[Calendar.SECOND] = 0
            }
            lock.setAuthorizeTimeTem(calendar.time)
            val times = MyUtil.getDateBytes6(lock.authorizeTimeTem)
            MyUtil.encrypt(
                MyUtil.getNormalTimeOrder(
                    lock.keyId,
                    NormalTimeOperateType.SET_LOCK_AUTHORIZE_TIME, times
                ), lock.transAesKey
            )
        } else null
    }

    //设置临时密码生效时间
    fun setTemporaryPasswordTimeOrder(lock: MyLock, times: ByteArray): ByteArray? {
        // The requested bytes are kept for the reply handler before the type check, so other lock
        // types also store them even though they get a null order.
        lock.setTemporaryPasswordTimeTem(times)
        return if (lock.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
            MyUtil.encrypt(
                MyUtil.getNormalTimeOrder(
                    lock.keyId,
                    NormalTimeOperateType.SET_LOCK_TEMPORARY_PASSWORD_TIME,
                    times
                ), lock.transAesKey
            )
        } else null
    }

    /**
     * 发送下一条指令
     */
    fun sendNextOrder(lock: MyLock?) {
        // Pops the head of the lock's queue and writes it, posting EventLockOperate first. Nothing
        // happens without a service, without a queue, in OTA mode or with an empty queue. Callers
        // hold the lock's monitor, and taking it again here is reentrant.
        if (lock == null) {
            return
        }
        // In OTA mode orders stay queued; they are not dropped.
        if (bleService != null && lock.orders != null && !lock.isOTAModel) {
            if (!lock.orders.isEmpty()) {
                // The queue is first in, first out: add appends at the tail and pop takes the
                // head.
                val order = lock.orders.pop()
                val type = order.first
                val bytes = order.second
                // Null or empty orders, such as those built for the wrong lock type, are skipped
                // by popping the next one, so the recursion is at most as deep as the queue.
                if (bytes == null || bytes.isEmpty()) {
                    if (!lock.orders.isEmpty()) {
                        sendNextOrder(lock)
                    }
                    return
                }
                if (type != null) {
                    EventBus.getDefault().post(EventLockOperate(type, lock))
                    LogUtil.e(TAG, "write:" + type.name)
                }
                synchronized(lock) {
                    // isReadMessage is set before the write, so refreshLockStates and
                    // startReadMessage see the read as running before any reply arrives.
                    if (type === LockOperateType.READ_LOCK_MESSAGE) {
                        lock.isReadMessage = true
                    }
                    bleService!!.writeRXCharacteristic(
                        lock, bytes
                    )
                }
            }
        }
    }

    /**
     * Linear search of the adapter list under its monitor; the first lock with that MAC wins, and
     * null means none.
     */
    fun findLockByMac(mac: String): MyLock? {
        synchronized(adapter!!.data) {
            for (myLock in adapter!!.data) {
                if (myLock.lockBleMac == mac) {
                    return myLock
                }
            }
        }
        return null
    }

    private fun copyPacket(src: ByteArray, dest: ByteArray?, destPos: Int, length: Int) {
        // A null destination or an offset outside it makes the copy do nothing.
        if (dest == null || destPos < 0 || destPos >= dest.size) {
            return
        }
        // The count is cut to the request, the source size and the room left: copying a 20-byte
        // piece into a 30-byte buffer at offset 20 copies 10 bytes.
        val count = minOf(length, src.size, dest.size - destPos)
        if (count > 0) {
            System.arraycopy(src, 0, dest, destPos, count)
        }
    }

    //解绑
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unbindEvent(unbindEvent: UnBindEvent) {
        // Sends the unbind order for the event's mid, over the UART link or through
        // OperateService; the address must match a listed lock.
        LogUtil.d(TAG, "unbindEvent: unbindEvent")
        val address = unbindEvent.address
        val lock = findLockByMac(address)
        if (!lock!!.isUartConnected && !lock.isScaned) {
            val resultEvent = UnbindResultEvent()
            resultEvent.setScaned(false)
            resultEvent.setSuccessed(false)
            EventBus.getDefault().post(resultEvent)
            return
        }
        // Stored here for the reply handler, which uses it to pick the bind slot or tell a
        // self-unbind.
        unbindMid = unbindEvent.unBindMid
        LogUtil.e(TAG, "unbind: $unbindMid")
        if (lock.isUartConnected) {
            synchronized(lock) {
                bleService!!.writeRXCharacteristic(
                    lock,
                    MyUtil.encrypt(
                        MyUtil.getUnbindOrder(lock.keyId, unbindMid),
                        lock.transAesKey
                    )
                )
            }
        } else {
            val it = Intent(activity, OperateService::class.java)
            it.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.lockBleMac)
            it.putExtra(
                "com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER",
                MyUtil.encrypt(
                    MyUtil.getUnbindOrder(lock.keyId, unbindMid),
                    lock.transAesKey
                )
            )
            requireActivity().startService(it)
        }
    }

    //同步锁时间
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun syncTimeEvent(syncTimeEvent: SyncTimeEvent) {
        // Sets the lock's time to now, over the UART link or through OperateService; an unscanned
        // lock gets a failed result.
        LogUtil.d(TAG, "syncTimeEvent: syncTimeEvent")
        val address = syncTimeEvent.address
        val lock = findLockByMac(address)
        val resultEvent = SyncTimeResultEvent()
        if (!lock!!.isScaned) {
            resultEvent.setScaned(false)
            resultEvent.setSuccessed(false)
            EventBus.getDefault().post(resultEvent)
            return
        }
        if (lock.isUartConnected) {
            // setLockTimeOrder stamps synDate, which the reply handler copies into the lock.
            synchronized(this) { bleService!!.writeRXCharacteristic(lock, setLockTimeOrder(lock)) }
        } else {
            val it = Intent(activity, OperateService::class.java)
            it.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.lockBleMac)
            it.putExtra("com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER", setLockTimeOrder(lock))
            requireActivity().startService(it)
        }
    }

    /**
     * OTA mode is switched only for a connected lock; while it is on, sendNextOrder holds the
     * queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventKaBaOTA(kaBaOTA: EventKaBaOTA) {
        LogUtil.d(TAG, "EventKaBaOTA: ")
        val address = kaBaOTA.address
        val lock = findLockByMac(address) ?: return
        if (lock.isUartConnected) {
            lock.setOTAModel(kaBaOTA.isOTA)
        }
    }

    /**
     * Unlocks through sendUnlockOrder or locks through the same two routes; locking needs a bound
     * service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventOnOff(eventOnOff: EventOnOff) {
        LogUtil.d(TAG, "eventOnOff:")
        val mac = eventOnOff.lock.lockBleMac
        val lock = findLockByMac(mac) ?: return
        if (eventOnOff.isOn) {
            sendUnlockOrder(lock)
        } else if (bleService != null) {
            if (lock.isUartConnected) {
                synchronized(lock) {
                    bleService!!.writeRXCharacteristic(
                        lock, MyUtil.encrypt(
                            MyUtil.getLockOrder(lock), lock
                                .transAesKey
                        )
                    )
                }
            } else {
                val it = Intent(activity, OperateService::class.java)
                it.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.lockBleMac)
                it.putExtra(
                    "com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER",
                    MyUtil.encrypt(MyUtil.getLockOrder(lock), lock.transAesKey)
                )
                requireActivity().startService(it)
            }
        }
    }

    /**
     * Returns false only when no service is bound; otherwise it writes on the UART link or hands
     * the order to OperateService and returns true.
     */
    fun sendUnlockOrder(lock: MyLock): Boolean {
        if (bleService == null) {
            return false
        } else if (lock.isUartConnected) {
            synchronized(lock) {
                bleService!!.writeRXCharacteristic(
                    lock, MyUtil.encrypt(
                        MyUtil.getUnlockOrder(lock),
                        lock.transAesKey
                    )
                )
            }
        } else {
            val it = Intent(activity, OperateService::class.java)
            it.putExtra("com.sollavia.kabalock.device.OperateService.KEY_ADDRESS", lock.lockBleMac)
            it.putExtra(
                "com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER", MyUtil.encrypt(
                    MyUtil.getUnlockOrder(lock),
                    lock.transAesKey
                )
            )
            requireActivity().startService(it)
        }
        return true
    }

    /**
     * Puts an outside order at the head of a connected lock's queue so it goes next, and tries to
     * send it; with a null queue nothing is queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventOrder(eventOrder: EventOrder) {
        LogUtil.d(TAG, "eventOrder: ")
        val lock = findLockByMac(eventOrder.address) ?: return
        if (lock.isUartConnected) {
            val orders = lock.orders
            orders?.add(
                0,
                Pair(
                    eventOrder.type,
                    eventOrder.order
                )
            )
            synchronized(lock) { sendNextOrder(lock) }
        }
    }

    /**
     * Shake-to-unlock acts only when exactly one lock is connected; zero or several give a toast
     * instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shakeInMainEvent(shakeInMainEvent: ShakeInMainEvent?) {
        val onlineLocks: MutableList<MyLock> = ArrayList()
        for (myLock in adapter!!.data) {
            if (myLock.isUartConnected) {
                onlineLocks.add(myLock)
            }
        }
        if (onlineLocks.size != 1) {
            if (onlineLocks.isEmpty()) {
                showToast(R.string.no_device_online)
            } else {
                showToast(R.string.more_device_online)
            }
        } else {
            // Further shakes are ignored while one is pending, and also while the lock's queue
            // holds orders, so the unlock cannot collide with a queued reply.
            val lock = onlineLocks[0]
            //Already has task in running.
            if (shakeInProgress) {
                return
            }
            if (!lock.orders.isNullOrEmpty()) {
                return
            }
            // A 200 ms vibration confirms that the shake was taken.
            val v = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(200)
            shakeInProgress = true
            // The in-flight flag is cleared at once when no service could send the order.
            if (!sendUnlockOrder(lock)) {
                shakeInProgress = false
                return
            }
            // The dialog timeout is longer while a message read is running on that lock.
            showOperateDialog(
                "", R.string.operate_unlock,
                if (lock.isReadMessage) OPERATE_TIMEOUT_READ_MESSAGE else OPERATE_TIMEOUT_NORMAL
            )
            operateDialog!!.setOnDismissListener(
                MyDevicesDismissListener(this)
            )
        }
    }

    /**
     * Looks for an admin LOCK_TYPE_KB_PKI_S lock whose authorize time is close to running out and
     * shows one reminder for it. It queries the database rather than the adapter, so locks not yet
     * listed are included.
     */
    fun checkAuthorizeTimeDialog() {
        if (refreshAuthorizeDialog == null || refreshAuthorizeDialog!!.isShowing) {
            return
        }
        val allLocks = myLockDao!!.queryBuilder().where(MyLockDao.Properties.IsDelete.eq(0)).list()
        for (allLock in allLocks) {
            // Non-admin locks and locks with no authorize time or with reminders turned off are
            // skipped.
            if (!MyUtil.isAdmin(allLock.mid)) {
                continue
            }
            if (allLock.lockType == LockType.LOCK_TYPE_KB_PKI_S) {
                if (allLock.authorizeTime != null && !allLock.refreshAuthorizeTimeNotTip) {
                    //授权有效期1095天，剩余30天内提示
                    val termDay = allLock.authorizeTime.time + Constant.AUTHORIZE_TIME_EFFECTIVE_TIME
                    // The end date is the authorize time plus AUTHORIZE_TIME_EFFECTIVE_TIME, and
                    // the reminder is due when the time left is at most AUTHORIZE_TIME_TIP_DATE.
                    val willShow = (termDay - System.currentTimeMillis()) <= Constant.AUTHORIZE_TIME_TIP_DATE
                    if (!willShow && refreshAuthorizeDialog!!.isShowing && allLock == pendingLock) {
                        //到期时间变长，取消弹窗
                        refreshAuthorizeDialog!!.dismiss()
                    }
                    if (willShow && !refreshAuthorizeDialog!!.isShowing) {
                        // The chosen lock is stored before the prompt is posted to the UI thread,
                        // and the loop stops so only one reminder appears.
                        pendingLock = allLock
                        requireActivity().runOnUiThread(DismissDialogRunnable(this, 2))
                        break
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
