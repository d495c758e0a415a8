/*
 * Pairs a Bluetooth lock with the current account. It binds to BleService, scans for the lock
 * whose SID was passed in the intent, connects, sends an encrypted bind request, and assembles the
 * lock's three-frame reply into key material stored on a MyLock. Control moves through callbacks
 * rather than direct calls: onServiceConnected either starts the scan or writes at once, the scan
 * callback calls BleService.connect, and EventBus events report notification enable, incoming
 * data, operation progress and sync completion. Those events arrive only between onResume and
 * onPause. One Rx timer is kept at a time in timeoutSubscription, and each stage rearms it with
 * its own delay. Shared mutable state such as frameCount, bindSent, multiFrameBinding and
 * writeQueue is how the separate callbacks agree on which stage the bind has reached.
 */
package com.sollavia.kps.device.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import app.device.listeners.LockOperateResultAction
import app.device.listeners.SaveLockAction
import com.sollavia.kps.App
import com.sollavia.kps.MainActivity
import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.ble.BleService
import com.sollavia.kps.blelock.BLEncrypt
import com.sollavia.kps.databinding.ActivityAddLock3Binding
import com.sollavia.kps.event.BindActivityTwoEvent
import com.sollavia.kps.event.EventLockOperate
import com.sollavia.kps.event.RefreshLockEvent
import com.sollavia.kps.event.SyncMessageEndEvent
import com.sollavia.kps.login.AccountInfo
import com.sollavia.kps.model.LockOperateType
import com.sollavia.kps.model.LockType
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.model.MyLockDao
import com.sollavia.kps.util.ErrorCodeUtil
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.MyUtil
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView

import java.util.ArrayList
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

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

class AddNewLockActivity3 : BaseActivity<ActivityAddLock3Binding>() {

    companion object {
        val KEY_IS_BINDING = "KEY_IS_BINDING"
    }

    /**
     * Set once the bind request has been queued. It keeps writeBindData from sending a second
     * request and keeps GATT errors from triggering reconnects. lockOperateResultAction clears it,
     * so a later notify-enable event sends the request again.
     */
    private var bindSent: Boolean = false
    /**
     * Gates the status text in eventLockOperate. It is turned on only after the lock acknowledges
     * the bind, and turned off again when the lock reports an error.
     */
    internal var stateTextEnabled: Boolean = false

    internal var currentLock: MyLock? = null
    private var timeoutSubscription: Subscription? = null
    /**
     * True between the header frame of the bind reply and its third frame; frames that arrive
     * while it is false never reach the buffer-filling branches of resolveData.
     */
    private var multiFrameBinding: Boolean = false
    /**
     * Counts decrypted frames; it is 1 after the header frame, and 2 and 3 select where the next
     * two frames are copied into bindPacketBuffer.
     */
    private var frameCount: Int = 0
    internal var lockDao: MyLockDao? = null
    /**
     * Set when an undeleted record with this SID already exists; that record's id is then copied
     * onto currentLock.
     */
    internal var lockFound: Boolean = false
    internal var lockType: LockType? = null
    /**
     * Key used to encrypt outgoing packets and decrypt incoming ones. For LOCK_TYPE_XT_AES, init
     * replaces the QR-supplied key with one derived from the SID.
     */
    private var bindAesKey: ByteArray? = null
    private var qrProductModel: String? = null
    private var qrCode: String? = null
    /**
     * Non-null only after the first READ_LOCK_CAPACITY event; lockOperateResultAction does nothing
     * while it is null.
     */
    internal var operateType: LockOperateType? = null
    internal var bleScanner: BluetoothLeScannerCompat? = null
    private var scanSettings: ScanSettings? = null
    /**
     * Left empty, so the scan reports every device and onScanResult does all filtering by name and
     * SID.
     */
    private var scanFilters: ArrayList<ScanFilter>? = null
    /**
     * Cleared on a SID match, so any results still delivered after stopScan are ignored.
     */
    private var scanning: Boolean = false
    internal var bleService: BleService? = null
    private var imei: String? = null
    private var lockSid: String? = null
    private var phoneNumber: String? = null
    internal var lockBleMac: String? = null
    /**
     * Encrypted packets waiting to be written; writeNextPacket pops one every 200 ms.
     */
    private val writeQueue = LinkedList<ByteArray>()
    internal val handler = Handler()
    /**
     * Delays handed to scheduleTimeout: 30 s for the initial scan, 10 s right after queuing the
     * bind request, and 60 s while waiting on the lock.
     */
    private val scanTimeoutMs = 30_000L
    private val retryDelayMs = 10_000L
    private val operateTimeoutMs = 60_000L
    /**
     * Only the GATT-error path reads this. When true and the bind has not been sent, a reconnect
     * is attempted.
     */
    var retryEnabled = true
    /**
     * Holds the decrypted bind reply: 20 bytes from the header frame, 20 from the second frame and
     * 3 from the third, 43 in all.
     */
    private val bindPacketBuffer = ByteArray(43)

    /**
     * Lets the first READ_LOCK_CAPACITY event use a 5 s timeout and record operateType; later ones
     * use the 60 s timeout.
     */
    private var firstCapacityRead = true

    private val serviceConnection = object : ServiceConnection {


        override fun onServiceConnected(
            name: ComponentName,
            service: IBinder
        ) {
            // Runs once the service bound in init is up. A lock already saved under this SID
            // supplies its MAC and id. If that MAC is still connected, an XT_AES lock gets the
            // bind request at once without scanning; otherwise any connected link is dropped and a
            // scan begins.
            val binder = service as BleService.LocalBinder
            bleService = binder.getService()
            // Only undeleted rows (IsDelete 0) match. When none exists, unique() gives null, which
            // leaves lockFound false and lockBleMac null.
            val lock = lockDao!!.queryBuilder().where(
                MyLockDao.Properties.LockSid.eq(lockSid),
                MyLockDao.Properties.IsDelete.eq(0)
            ).unique()
            lock?.let { it1 ->
                lockBleMac = it1.lockBleMac
                currentLock!!.lockBleMac = lockBleMac
                currentLock!!.id = it1.id
                lockFound = true
            }
            if ((lockBleMac != null) && bleService!!.isConnected(lockBleMac!!)) {
                if (lockType == LockType.LOCK_TYPE_XT_AES) {
                    writeBindData()
                    return
                }
                // A connected lock of the other type is disconnected, so that the scan and
                // BleService.connect below set up the link again.
                bleService!!.disconnect(lockBleMac)
            }
            binding.tvState.setText(R.string.Scanning_Device)
            scanning = true
            bleScanner!!.startScan(scanFilters, scanSettings, scanCallback)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            bleService = null
        }


    }

    override fun setListener() {
    }

    override fun getViewBinding(): ActivityAddLock3Binding {
        return ActivityAddLock3Binding.inflate(layoutInflater)
    }

    override fun getPermission() {
    }

    internal val scanCallback: ScanCallback = object : ScanCallback() {


        // Turns an advertisement into a SID and compares it with lockSid. Only the name patterns
        // of the lock type chosen in init are accepted, and unnamed or other devices return early.
        override fun onScanResult( callbackType: Int,  result: ScanResult) {
            val  bleDevice = result.device
            val scanName = bleDevice.name ?: return
            if (!scanning) {
                return
            }
            val sid: String
            var isSupportOTA = false
            // An XT_AES lock advertising the exact name Doka7fffffff carries its SID in
            // manufacturer data under id 0x7478. Characters 2 through 11 of the MyUtil.array2Str
            // text, ten characters, are taken as the SID. Other Doka names hold the SID in the
            // name itself, read by MyUtil.resolveLockName.
            if (lockType == LockType.LOCK_TYPE_XT_AES && scanName == "Doka7fffffff") {
                val scanData = result.scanRecord!!.getManufacturerSpecificData(0x7478)
                    ?: return
                sid = MyUtil.array2Str(scanData).substring(2, 12)
            } else if (lockType == LockType.LOCK_TYPE_XT_AES && scanName.contains("Doka") && scanName != "Doka7fffffff") {
                sid = MyUtil.resolveLockName(scanName)
            } else if (lockType == LockType.LOCK_TYPE_KB_PKI && scanName == "sollavia") {
                if (result.scanRecord == null) {
                    return
                } else {
                    val data = result.scanRecord!!.getManufacturerSpecificData(0x7478)
                        ?: return
                    // OTA support is flagged when the manufacturer data has at least seven bytes
                    // and byte 6 equals 0x0c. For example, data of length 6 gives false without
                    // reading index 6.
                    isSupportOTA = data.size > 6 && (data[6].toInt() and 0xff) == 0x0c
                    sid = MyUtil.array2Str(data).substring(2, 12)
                }
            } else {
                return
            }
            LogUtil.d(TAG, "onScanResult: $scanName sid: $sid mSid:$lockSid ${lockSid == sid} isSupportOTA:$isSupportOTA")
            if (TextUtils.isEmpty(sid)) return
            // On a match, the scan stops, the MAC and OTA flag are stored on currentLock, and
            // BleService.connect is called. The bind request itself waits for the notify-enable
            // event in bindActivityTwoEvent.
            if (lockSid == sid) {
                LogUtil.d(TAG, "onScanResult: ")
                binding.tvState.setText(R.string.Connecting_with_Lock)
                scanning = false
                bleScanner!!.stopScan(this)
                lockBleMac = result.device.address
                currentLock!!.lockBleMac = lockBleMac
                currentLock!!.isSupportOTA = isSupportOTA
                bleService!!.connect(currentLock)
            }
        }
    }

    /**
     * Reads the intent extras, builds the MyLock that collects bind results, prepares the scanner
     * and binds BleService; scanning starts only in onServiceConnected. The 30 s timer covers the
     * whole scan-and-connect stage.
     */
    override fun init() {

        val anim = AnimationUtils.loadAnimation(this, R.anim.anim_loading)
        binding.ivLoading.startAnimation(anim)

        lockDao = (application as App).daoSession!!.myLockDao
        // A missing IMEI becomes sixteen zero characters, which writeBindData reads as eight zero
        // bytes.
        imei = intent.getStringExtra("KEY_IMEI") ?: "0000000000000000"
        lockSid = intent.getStringExtra("KEY_SID")
        LogUtil.e(TAG, "init: $lockSid-----imei:$imei")
        phoneNumber = buildPhoneNumber()

        bindAesKey = intent.getByteArrayExtra("KEY_QR_AES_KEY")
        qrProductModel = intent.getStringExtra("KEY_QR_PRODUCT_MODEL")
        qrCode = intent.getStringExtra("KEY_QR_CODE")
        // Any KEY_LOCK_TYPE other than the KB_PKI ordinal, including a missing extra, gives
        // LOCK_TYPE_XT_AES.
        lockType =
            if (intent.getIntExtra("KEY_LOCK_TYPE", LockType.LOCK_TYPE_XT_AES.ordinal) == LockType.LOCK_TYPE_KB_PKI.ordinal)
                LockType.LOCK_TYPE_KB_PKI
            else
                LockType.LOCK_TYPE_XT_AES

        if (lockType == LockType.LOCK_TYPE_XT_AES) {
            bindAesKey = BLEncrypt.aesKeyFromJNI(MyUtil.str2Array(lockSid))
        }
        // The tip image depends on the model: M6 and M5 share one image, G uses another, and other
        // models keep the layout default. The checks run in this order, so a model containing both
        // M5 and G shows the M image.
        if (qrProductModel!!.uppercase(Locale.getDefault()).contains("M6")) {
            binding.ivMBtnTip.setImageResource(R.mipmap.ic_lock_type_m)
        } else if (qrProductModel!!.uppercase(Locale.getDefault()).contains("M5")) {
            binding.ivMBtnTip.setImageResource(R.mipmap.ic_lock_type_m)
        } else if (qrProductModel!!.uppercase(Locale.getDefault()).contains("G")) {
            binding.ivMBtnTip.setImageResource(R.mipmap.ic_lock_type_g)
        }

        currentLock = MyLock().apply {
            this.lockType = this@AddNewLockActivity3.lockType
            lockSid = this@AddNewLockActivity3.lockSid
            lockName = intent.getStringExtra("KEY_LOCK_NAME")
            houseAddress = intent.getStringExtra("KEY_HOUSE_ADDRESS")
            phoneNumber = this@AddNewLockActivity3.phoneNumber
            ps = 0xffff
            qrCode = this@AddNewLockActivity3.qrCode
            securityBit = 0
        }
        bleScanner = BluetoothLeScannerCompat.getScanner()
        scanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(0).setUseHardwareBatchingIfSupported(false).build()
        scanFilters = ArrayList()
        //开启服务
        val gattServiceIntent = Intent(this, BleService::class.java)
        // Bound on the application context, matching the unbindService call in onDestroy.
        application.bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE)
        scheduleTimeout(scanTimeoutMs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    @SuppressLint("CheckResult")
    override fun initActionbar() {
        binding.includeTitle.tvTitle.setText(R.string.Add_New_Lock)
        binding.includeTitle.tvCancel.visibility = View.VISIBLE
        // throttleFirst drops extra taps within 600 ms, so finish is not called repeatedly.
        RxView.clicks(binding.includeTitle.tvCancel).throttleFirst(
            600L,
            TimeUnit.MILLISECONDS
        ).subscribe { finish() }
    }

    /**
     * Works when no timer is pending; afterwards timeoutSubscription is null either way.
     */
    internal fun cancelTimer() {
        if (timeoutSubscription != null) {
            timeoutSubscription!!.unsubscribe()
        }
        timeoutSubscription = null
    }

    /**
     * Builds a 16-character string from the stored account JSON: country code plus phone number,
     * cut to its first 16 characters and left-padded with f. Example: code 12 and number
     * 3456789012 give 12 characters, so four f are prepended, giving ffff123456789012. With no
     * stored account, the result is sixteen f. writeBindData reads this string as eight hex bytes.
     */
    private fun buildPhoneNumber(): String {
        val sp = sharedPreferences!!
        val json = sp.getString("KEY_ACCOUNT_INFO", null)
        var number = ""
        if (json != null) {
            val gson = Gson()
            val info = gson.fromJson(json, AccountInfo::class.java)
            number = info.countryCode + info.phoneNumber
        }
        if (number.length > 16) {
            number = number.substring(0, 16)
        }
        var builder = ""
        for (i in 0 until 16 - number.length) {
            builder += "f"
        }
        builder += number
        return builder
    }

    /**
     * Keeps at most one pending timer: the old one is cancelled before a new one-shot timer is
     * subscribed, so each stage's delay replaces the last. When the timer fires, the
     * LockOperateResultAction built from this activity runs on the main thread.
     */
    private fun scheduleTimeout(delayMs: Long) {
        cancelTimer()
        timeoutSubscription =
            Observable.timer(delayMs, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(LockOperateResultAction(this))
    }

    internal fun showMessage(msg: String) {
        // Goes through runOnUiThread, so it can be called from any thread.
        runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Decrypts one 20-byte frame with bindAesKey and advances the bind state. frameCount counts
     * every frame, and frames whose order is 0x04–0x09 or 0x2b are uncounted again, so only bind
     * frames move the count. Trace: a header frame with order 0x30 and byte 2 equal to 0x27 sets
     * the count to 1. The next counted frame makes it 2 and fills bytes 20–39. The one after makes
     * it 3 and fills bytes 40–42, and then the whole buffer is checked.
     */
    private fun resolveData(txValue: ByteArray) {
        frameCount++
        LogUtil.d(TAG, "resolveData: 解密前${MyUtil.array2Str(txValue)}")
        val re = MyUtil.decrypt(txValue, bindAesKey)
        LogUtil.d(TAG, "resolveData: 解密后")
        if (MyUtil.checkOrder(re, 0x30)) {
            // Byte 2 equal to 0x07 takes the error path: byte 9 is turned into a message by
            // ErrorCodeUtil, and status text updates stop.
            if (re[2].toInt() and 0xff == 0x07) {
                stateTextEnabled = false
                val showMsg = ErrorCodeUtil.resolveErrorCoe(this, re[9])
                showMessage(showMsg)
            } else if (re[2].toInt() and 0xff == 0x27) {
                val qrCodeHistory = getSharedPreferences("NAME_QR_CODE_HISTORY", MODE_PRIVATE)
                qrCodeHistory.edit().putString(lockSid, qrCode).apply()
                binding.tvMBtnTip.visibility = View.GONE
                binding.ivMBtnTip.visibility = View.GONE
                frameCount = 1
                multiFrameBinding = true
                stateTextEnabled = true
                System.arraycopy(re, 0, bindPacketBuffer, 0, 20)
            }
        } else if (MyUtil.checkOrder(re, 0x04) || MyUtil.checkOrder(re, 0x05) || MyUtil.checkOrder(re, 0x06) || MyUtil.checkOrder(
                re,
                0x07
            ) || MyUtil.checkOrder(re, 0x08) || MyUtil.checkOrder(re, 0x09) || MyUtil.checkOrder(re, 0x2b)
        ) {
            frameCount--
        } else if (multiFrameBinding && frameCount == 2) {
            System.arraycopy(re, 0, bindPacketBuffer, 20, 20)
        } else if (multiFrameBinding && frameCount == 3) {
            System.arraycopy(re, 0, bindPacketBuffer, 40, 3)
            frameCount = 0
            multiFrameBinding = false
            // If MyUtil.checkData rejects the 43 bytes, the user is told and nothing is saved.
            // frameCount and multiFrameBinding are already reset, so a new header frame is needed
            // before the buffer fills again.
            if (!MyUtil.checkData(bindPacketBuffer)) {
                showMessage(getString(R.string.check_value_error))
                return
            }
            runOnUiThread {
                binding.tvState.setText(getString(R.string.Binding_Completed))
            }
            LogUtil.d(TAG, "resolveData: 绑定结束")
            // Buffer layout as read here: bytes 5–8 are keyId, byte 9 is mid, and bytes 10–41 are
            // the 32-byte key1; byte 42 is not copied to the lock. sisdn is the phone string
            // converted to eight bytes.
            currentLock!!.keyId = bindPacketBuffer.copyOfRange(5, 9)
            currentLock!!.mid = bindPacketBuffer[9].toInt() and 0xff
            currentLock!!.key1 = bindPacketBuffer.copyOfRange(10, 42)
            currentLock!!.sisdn = MyUtil.str2Array(phoneNumber)
            scheduleTimeout(operateTimeoutMs)
            // The existing row for this SID, if any, is fetched through Rx and handed to
            // SaveLockAction on the main thread. The 60 s timer set just before covers this step.
            lockDao!!.queryBuilder().where(
                MyLockDao.Properties.LockSid.eq(lockSid),
                MyLockDao.Properties.IsDelete.eq(0)
            ).rx().unique().observeOn(AndroidSchedulers.mainThread()).subscribe(SaveLockAction(this))
        }
    }

    /**
     * Assembles the 35-byte bind request, splits it by the MTU that BleService reports, encrypts
     * each piece and queues it; bindSent makes this happen only once. The timer is rearmed to 10 s
     * on every call, even when nothing new is sent.
     */
    private fun writeBindData() {
        if (!bindSent) {
            LogUtil.e(TAG, "imei: $imei")
            phoneNumber = buildPhoneNumber()
            LogUtil.e(TAG, "writeBindData: phoneNumber>>>>>>>>" + phoneNumber)
            val mtu = bleService!!.getMtu(currentLock)
            val totalLength = 35
            // Ceiling division. With an MTU of 20, 35 bytes give two packets, bytes 0–19 and
            // 20–34; an MTU of 35 or more gives one packet.
            val packetCount = if (totalLength % mtu == 0) totalLength / mtu else totalLength / mtu + 1
            val message = ByteArray(totalLength)
            val prefix = byteArrayOf(0xff.toByte(), 0x55, 0x1f, 0x0a, 0x30, 0, 0, 0, 0)
            System.arraycopy(prefix, 0, message, 0, prefix.size)
            // Bytes 9–13 hold the first ten SID characters as five hex bytes. Bytes 14–21 hold the
            // IMEI and bytes 22–29 the phone string, each sixteen hex characters read as eight
            // bytes. A non-hex character throws NumberFormatException.
            for (i in 0..4) {
                message[i + 9] = lockSid!!.substring(i * 2, i * 2 + 2).toInt(16).toByte()
            }
            for (i in 0..7) {
                message[i + 14] = imei!!.substring(i * 2, i * 2 + 2).toInt(16).toByte()
            }
            for (i in 0..7) {
                message[i + 22] = phoneNumber!!.substring(i * 2, i * 2 + 2).toInt(16).toByte()
            }
            message[30] = 0
            message[31] = 0
            message[32] = 0
            message[33] = 0
            // Checksum over bytes 2–33: byte 34 is 0xff minus their sum, truncated to a byte.
            // Example: a sum of 0x120 gives −33, stored as 0xDF.
            var sum = 0
            for (i in 2..33) {
                sum += message[i].toInt() and 0xff
            }
            message[34] = (0xff - sum).toByte()
            for (i in 0 until packetCount) {
                val packet = if (i == packetCount - 1) {
                    message.copyOfRange(i * mtu, totalLength)
                } else {
                    message.copyOfRange(i * mtu, i * mtu + mtu)
                }
                LogUtil.e(TAG, "writeBindData: " + MyUtil.array2Str(packet))
                writeQueue.add(MyUtil.encrypt(packet, bindAesKey))
            }
            // Writing starts before bindSent is set. Only the first packet is written here; the
            // rest follow on the 200 ms chain.
            writeNextPacket()
            bindSent = true
        }
        scheduleTimeout(retryDelayMs)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindActivityTwoEvent(event: BindActivityTwoEvent) {
        LogUtil.d(TAG, "bindActivityTwoEvent")
        if (event.intent != null) {
            val action = event.intent.action
            if ("com.sollavia.kabalock.UartService.ACTION_GATT_ERROR" == action) {
                // A GATT error before the bind is sent retries the connection after 800 ms, if a
                // MAC is known. Once the bind is sent, or with retries off, the user only gets a
                // message.
                if (retryEnabled && !bindSent) {
                    if (currentLock?.lockBleMac != null) {
                        handler.postDelayed(::retryConnect, 800)
                    }
                } else {
                    val showMsg = getString(R.string.bind_error_3)
                    showMessage(showMsg)
                }
            } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_CONNECTED" == action) {
                // nothing to do
            } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_DISCONNECTED" == action) {
                // nothing to do
            } else if ("com.sollavia.kabalock.UartService.ACTION_DATA_AVAILABLE" == action) {
                val txValue = event.intent.getByteArrayExtra("com.sollavia.kabalock.UartService.EXTRA_DATA")
                // frames starting with FF 55 01 D5 are skipped
                if (txValue != null
                    && !(txValue.size >= 4 && (txValue[0].toInt() and 0xff) == 0xff && (txValue[1].toInt() and 0xff) == 0x55 && (txValue[2].toInt() and 0xff) == 0x01 && (txValue[3].toInt() and 0xff) == 0xd5)
                    && txValue.size == 20
                ) {
                    try {
                        resolveData(txValue)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if ("com.sollavia.kabalock.UartService.ACTION_GATT_NOTIFY_ENABLE" == action) {
                LogUtil.e(TAG, "ACTION_ENABLE_NOTIFY ")
                writeBindData()
            } else if ("com.sollavia.kabalock.UartService.DEVICE_DOES_NOT_SUPPORT_UART" == action) {
                LogUtil.d(TAG, "run: not support")
            }
        }
        // For KB_PKI locks, a product model reported for this MAC that differs from the QR code's
        // model cancels the bind. The record is marked deleted, listeners are told to refresh, and
        // the link is dropped.
        if (event.productModel != null && event.mac != null && event.mac == currentLock?.lockBleMac) {
            LogUtil.e(TAG, "${event.productModel} $qrProductModel")
            if (lockType == LockType.LOCK_TYPE_KB_PKI && qrProductModel != event.productModel) {
                showMessage(getString(R.string.bind_error_4))
                currentLock!!.isDelete = 1
                lockDao!!.update(currentLock)
                EventBus.getDefault().post(RefreshLockEvent())
                bleService!!.disconnect(lockBleMac)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventLockOperate(operate: EventLockOperate) {
        if (operate.type != null && operate.lock != null && operate.lock.lockBleMac == currentLock?.lockBleMac) {
            LogUtil.e(TAG, operate.type.name)
            val showMsg: String = when (operate.type) {
                LockOperateType.READ_LOCK_BATTERY -> getString(R.string.READ_LOCK_BATTERY)
                LockOperateType.READ_LOCK_TIME -> getString(R.string.READ_LOCK_TIME)
                LockOperateType.SET_LOCK_TIME -> getString(R.string.SET_LOCK_TIME)
                LockOperateType.READ_LOCK_INFO -> getString(R.string.READ_LOCK_INFO)
                LockOperateType.READ_LOCK_CAPACITY -> {
                    if (firstCapacityRead) {
                        firstCapacityRead = false
                        operateType = operate.type
                        scheduleTimeout(5000L)
                    } else {
                        scheduleTimeout(operateTimeoutMs)
                    }
                    getString(R.string.READ_LOCK_CAPACITY)
                }
                LockOperateType.READ_LOCK_BIND_LIST -> getString(R.string.READ_LOCK_BIND_LIST)
                LockOperateType.READ_AUTHORIZE_TIME -> getString(R.string.READ_AUTHORIZE_TIME)
                LockOperateType.SET_AUTHORIZE_TIME -> getString(R.string.SET_AUTHORIZE_TIME)
                LockOperateType.SET_TEMPORARY_PASSWORD_TIME -> getString(R.string.SET_TEMPORARY_PASSWORD_TIME)
                LockOperateType.READ_TEMPORARY_PASSWORD_TIME -> getString(R.string.READ_TEMPORARY_PASSWORD_TIME)
                LockOperateType.READ_LOCK_MESSAGE -> getString(R.string.READ_LOCK_MESSAGE)
                else -> getString(R.string.bind_success_1)
            }
            if (stateTextEnabled) {
                binding.tvState.text = showMsg
            }
        }
    }

    /**
     * Posted from the GATT-error path; it does nothing if the service has disconnected.
     */
    private fun retryConnect() {
        bleService?.connect(currentLock)


    }

    /**
     * Ends a timed-out bind stage, but only when operateType has been set. It clears the queue,
     * the counters and bindSent, so the next notify-enable event resends the request.
     */
    fun lockOperateResultAction() {
        LogUtil.e(TAG, "call: 绑定超时" + operateType)
        if (operateType == null) {
            return
        }
        operateType = null
        frameCount = 0
        bindSent = false
        writeQueue.clear()
        multiFrameBinding = false
    }

    /**
     * Writes one queued packet, then a coroutine waits 200 ms and recurses for the next one. Each
     * written packet also schedules a UI update that shows the dialog_lock_key text, shows the tip
     * views and rearms the 60 s timer, so the 10 s timer set by writeBindData is replaced about
     * 200 ms later. The chain stops when the queue empties or the service is gone.
     */
    private fun writeNextPacket() {
        if (bleService != null && !writeQueue.isEmpty()) {
            bleService!!.writeRXCharacteristic(currentLock!!, writeQueue.pop())
            GlobalScope.launch {
                delay(200)
                writeNextPacket()
                runOnUiThread {
                    binding.tvState.setText(getString(R.string.dialog_lock_key))
                    binding.tvMBtnTip.visibility = View.VISIBLE
                    binding.ivMBtnTip.visibility = View.VISIBLE
                    scheduleTimeout(operateTimeoutMs)
                }
            }
        }


    }


    /**
     * Stops the timer and the scan, then unbinds the service. RefreshLockEvent is posted whether
     * or not binding succeeded, so listeners can reload locks.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        bleScanner!!.stopScan(scanCallback)
        application.unbindService(serviceConnection)
        EventBus.getDefault().post(RefreshLockEvent())
    }

    override fun onPause() {
        super.onPause()
        // Events posted while the activity is paused are not delivered here, including data
        // frames.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun syncMessageEndEvent(syncMessageEndEvent: SyncMessageEndEvent?) {
        if (syncMessageEndEvent == null) {
            return
        }
        if (syncMessageEndEvent.lockMac != lockBleMac) {
            return
        }
        LogUtil.d(TAG, "syncMessageEndEvent: ${syncMessageEndEvent.messageCount},isOtherActivitySync:${syncMessageEndEvent.isOtherActivitySync}")
        if (syncMessageEndEvent.isSuccess) {
            val showMsg = getString(R.string.bind_success)
                showMessage(showMsg)
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("com.sollavia.kps.Constant.EXTRA_DATA", true)
                startActivity(intent)
                finish()
            }
        }



}
