/*
 * Runs a bound Android service that keeps one GATT connection per lock, keyed by BLE MAC address,
 * in a list shared by all callers and guarded by the service's monitor. Clients get the service
 * through LocalBinder and call connect, enableTXNotification, writeRXCharacteristic and
 * disconnect. Results come back later as local broadcasts that always carry EXTRA_ADDRESS, not as
 * return values. After a connect, the connected callback posts a GattRunnable, and a successful
 * service discovery posts a TaskRunnable 200 ms later. A successful CCCD write asks for a 517-byte
 * MTU, and onMtuChanged then announces ACTION_GATT_NOTIFY_ENABLE. A receiver for adapter state
 * changes reports Bluetooth on or off on the EventBus and drops every connection when the adapter
 * turns off.
 */
package com.sollavia.kps.ble

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Handler
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.blankj.utilcode.util.ToastUtils
import com.sollavia.kps.App
import com.sollavia.kps.R
import com.sollavia.kps.event.EventBluetoothState
import com.sollavia.kps.model.MyLock
import com.sollavia.kps.util.Constant
import com.sollavia.kps.util.LogUtil
import com.sollavia.kps.util.OtherUtils

import app.task.GattRunnable
import app.task.TaskRunnable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class BleService : Service() {
    /**
     * Holds every lock that has a GATT handle, live or pending. It is only created in onCreate, so
     * the methods that dereference it with !! must not run before then.
     */
    private var locks: java.util.ArrayList<MyLock>? = null
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * The handler is bound to the looper of the thread that constructs the service. Runnables
     * posted from the GATT callbacks run there, and onDestroy removes any that are still pending.
     */
    var handler = Handler()
    /**
     * One callback object serves every connection, so each method identifies the lock by
     * gatt.device.address.
     */
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // Any non-success status is treated as a failure, whatever newState says. Listeners
            // get ACTION_GATT_ERROR with the status int as EXTRA_DATA, and the connection is then
            // closed and removed from the list.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LogUtil.w(TAG, "Connection state change error: $status")
                val address = gatt.device.address
                broadcastError(address, status)
                close(gatt.device.address)
                return
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The connected broadcast goes out before the permission check, so listeners see
                // ACTION_GATT_CONNECTED even when setup stops for a missing permission.
                broadcastAction(gatt.device.address, ACTION_GATT_CONNECTED)
                if (!OtherUtils.checkPermissionBle(this@BleService)) {
                    ToastUtils.showLong(R.string.missing_permissions_location)
                    return
                }
                LogUtil.i(
                    TAG,
                    "Connected to GATT server." + bluetoothManager!!.getConnectedDevices(BluetoothProfile.GATT).size)

                // A zero-delay post moves the next step off the Binder callback thread and onto
                // the handler's thread.
                handler.postDelayed(GattRunnable(gatt, this@BleService, 1), 0)
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtil.i(TAG,
                    "Disconnected from GATT server." + bluetoothManager!!.getConnectedDevices(BluetoothProfile.GATT).size)
                broadcastAction(gatt.device.address, ACTION_GATT_DISCONNECTED)
                // Closing removes the lock from the list. A later connect for this address
                // therefore builds a new GATT with connectGatt instead of reusing this one.
                close(gatt.device.address)
            }
        }

        override fun onServicesDiscovered(
            gatt: BluetoothGatt,
            status: Int,
        ) {
            LogUtil.w(TAG, "onServicesDiscovered received: $status")
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The 200 ms delay runs on the handler thread. If discovery fails, it is requested
                // again at once from the else branch.
                handler.postDelayed(TaskRunnable(this@BleService, gatt, 1), 200)
            } else {
                gatt.discoverServices()
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int,
        ) {
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int,
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            // Only successful writes are broadcast. A failed write status produces no
            // ACTION_WRITE_END.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (gatt == null) {
                    return
                }
                val address = gatt.device.address
                broadcastAction(address, ACTION_WRITE_END)
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
        ) {
            var data = characteristic.value

            // Pad incoming packets to 20 bytes
            if (data.size < 20) {
                val source = data
                // Packets shorter than 20 bytes are zero-filled at the tail, and longer ones pass
                // through unchanged. For example, a 7-byte packet becomes 20 bytes, with indexes 7
                // to 19 set to 0.
                data = ByteArray(20)
                System.arraycopy(source, 0, data, 0, source.size)
            }
            val mac = gatt.device.address
            broadcastUpdate(mac, ACTION_DATA_AVAILABLE, data)
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int,
        ) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 517 is the largest ATT MTU the BLE specification allows. The negotiated value
                // arrives in onMtuChanged.
                gatt.requestMtu(517)
                val myLock = findLock(gatt.device.address)

                myLock?.isNotifyEnable = true
            } else {
                val address = gatt.device.address
                // A failed CCCD write is retried through enableTXNotification, which looks up the
                // lock again and rewrites the descriptor.
                enableTXNotification(address)
            }
        }


        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            val myLock = findLock(gatt.device.address)
            if (myLock != null)
                // Subtracting the 3-byte ATT header gives the payload size per packet; for
                // example, an MTU of 517 stores 514. getMtu reads this value back.
                myLock.mtu = mtu - 3
            LogUtil.e(TAG, "onMtuChanged:" + (mtu - 3))
            // The broadcast runs on a coroutine dispatcher after 100 ms, not on the handler
            // thread. It fires even if the lock was not found.
            GlobalScope.launch {
                delay(100)
                broadcastAction(gatt.device.address, ACTION_GATT_NOTIFY_ENABLE)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // Clients cast the returned binder to LocalBinder and call getService to reach this
        // instance directly.
        return binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * The receiver is registered in onCreate and unregistered in onDestroy.
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // The Int.MIN_VALUE default matches no branch, so a missing extra is ignored. The
                // transitional TURNING_ON and TURNING_OFF states are ignored as well.
                val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)
                when (blueState) {
                    BluetoothAdapter.STATE_ON -> {
                        LogUtil.d(TAG, "STATE_ON 手机蓝牙开启")
                        EventBus.getDefault().post(EventBluetoothState(true))
                    }
                    BluetoothAdapter.STATE_OFF -> {
                        LogUtil.d(TAG, "STATE_OFF 手机蓝牙关闭")
                        EventBus.getDefault().post(EventBluetoothState(false))
                        // The locks are closed without a disconnect because the adapter is already
                        // off. Clearing the list makes the next connect create fresh GATT objects.
                        synchronized(this@BleService) {
                            for (lock in locks!!) {
                                lock.bluetoothGatt?.close()
                            }
                            locks!!.clear()
                        }
                    }
                }
            }
        }
    }
    private val binder = LocalBinder()

    override fun onCreate() {
        super.onCreate()
        // The list must exist before registerReceiver, because the receiver iterates it.
        locks = java.util.ArrayList()
        val mApplication = application as App
        val daoSession = mApplication.daoSession
        val myLockDao = daoSession!!.myLockDao
        registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        // The result is not checked here. If initialization fails, bluetoothAdapter stays null,
        // and connect and disconnect then return early.
        initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        // Pending GattRunnable and TaskRunnable posts are dropped, so none run after the service
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
        synchronized(this) {
            for (lock in locks!!) {
                lock.bluetoothGatt?.disconnect()
                lock.bluetoothGatt?.close()
            }
            locks!!.clear()
        }
    }

    fun startForeground() {
        // The notification id is the current time in milliseconds truncated to Int. The channel id
        // comes from preferences and falls back to "Message_0".
        val num = System.currentTimeMillis().toInt()
        val channelId = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("KEY_NOTIFICATION_CHANNEL", "Message_0")
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channelId ?: "Message_0")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(getString(R.string.Firmware_Upgrade))
        startForeground(num, builder.build())
    }

    fun stopForeground() {
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true)
    }

    private fun broadcastError(address: String, status: Int) {
        val intent = Intent(ACTION_GATT_ERROR)
        intent.putExtra(EXTRA_ADDRESS, address)
        // EXTRA_DATA carries an Int here but a ByteArray in broadcastUpdate. Receivers must read
        // it according to the action.
        intent.putExtra(EXTRA_DATA, status)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun broadcastUpdate(address: String, action: String, data: ByteArray) {
        val intent = Intent(action)
        intent.putExtra(EXTRA_ADDRESS, address)
        intent.putExtra(EXTRA_DATA, data)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    fun broadcastAction(address: String, action: String?) {
        val intent = Intent(action)
        intent.putExtra(EXTRA_ADDRESS, address)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    @Synchronized
    fun findLock(mac: String?): MyLock? {
        var myLock: MyLock? = null
        // The loop does not break, so if one MAC appears twice the later entry is returned.
        for (lock in locks!!) {
            if (mac == lock.lockBleMac) {
                myLock = lock
            }
        }
        // A lock without a GATT connection is dropped from the list
        if (myLock != null && myLock.bluetoothGatt == null) {
            locks!!.remove(myLock)
            myLock = null
        }
        return myLock
    }

    fun getMtu(myLock: MyLock?): Int {
        // The stored lock is looked up by MAC, so the caller's instance only supplies the address.
        val tempLock = findLock(myLock?.lockBleMac)

        // A missing lock or an MTU of 0 falls back to 20, which is the default 23-byte ATT MTU
        // minus the 3-byte header.
        return tempLock?.mtu?.takeIf {
            it != 0
        } ?: 20
    }

    /**
     * Each missing link broadcasts DEVICE_DOES_NOT_SUPPORT_UART for the caller's MAC: the lock,
     * its GATT, the service or the write characteristic. writeCharacteristic only queues the
     * write, and completion is reported through onCharacteristicWrite.
     */
    fun writeRXCharacteristic(lock: MyLock, value: ByteArray?) {
        val tempLock = findLock(lock.lockBleMac)

        if (tempLock == null || tempLock.bluetoothGatt == null) {
            logError(lock.lockBleMac + " device or mBluetoothGatt null")
            broadcastAction(lock.lockBleMac, DEVICE_DOES_NOT_SUPPORT_UART)
            return
        }
        val RxService = tempLock.bluetoothGatt!!.getService(Constant.SERVICE_UUID)
        if (RxService == null) {
            logError("Rx service not found!")
            broadcastAction(lock.lockBleMac, DEVICE_DOES_NOT_SUPPORT_UART)
            return
        }
        val TxChar = RxService.getCharacteristic(Constant.WRITE_CHAR_UUID)
        if (TxChar == null) {
            logError("Rx charateristic not found!")
            broadcastAction(lock.lockBleMac, DEVICE_DOES_NOT_SUPPORT_UART)
            return
        }
        TxChar.value = value
        val status = tempLock.bluetoothGatt!!.writeCharacteristic(TxChar)
        LogUtil.d(TAG, "write TXchar - status=$status")
        // The security counter is saved only for a lock with a database id and only when it
        // changed since the last save. This happens whatever status the write returned. Values
        // above 0xFFFFFFFF are reset to 0 before saving, and securityBitTem records what was
        // saved.
        if (lock.id != null && lock.securityBit != lock.securityBitTem) {
            LogUtil.e(TAG, "saveSecurityBit:" + lock.securityBit)
            if (lock.securityBit > 0XFFFFFFFFL) {
                lock.securityBit = 0
            }
            lock.securityBitTem = lock.securityBit

            val mApplication = application as App
            val daoSession = mApplication.daoSession
            val myLockDao = daoSession?.myLockDao
            myLockDao?.update(lock)
        }
    }

    /**
     * Enable TXNotification
     */
    fun enableTXNotification(address: String) {
        // This turns on local notification delivery first, then writes ENABLE_NOTIFICATION_VALUE
        // to the CCCD. The outcome arrives in onDescriptorWrite, which sets isNotifyEnable or
        // retries.
        val lock = findLock(address)
        if (lock == null || lock.bluetoothGatt == null) {
            logError("$address device or mBluetoothGatt null")
            broadcastAction(address, DEVICE_DOES_NOT_SUPPORT_UART)
            return
        }
        val RxService = lock.bluetoothGatt!!.getService(Constant.SERVICE_UUID)
        if (RxService == null) {
            logError("Rx service not found!")
            broadcastAction(address, DEVICE_DOES_NOT_SUPPORT_UART)
            return
        }
        val TxChar = RxService.getCharacteristic(Constant.NOTIFY_CHAR_UUID)
        if (TxChar == null) {
            logError("Tx char not found!")
            broadcastAction(address, DEVICE_DOES_NOT_SUPPORT_UART)
            return
        }
        lock.bluetoothGatt!!.setCharacteristicNotification(TxChar, true)

        //Enabled command
        val descriptor = TxChar.getDescriptor(Constant.CCCD)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        lock.bluetoothGatt!!.writeDescriptor(descriptor)
    }

    private fun logError(msg: String) {
        LogUtil.e(TAG, msg)
    }

    /**
     * close BLE resource.
     *
     * @param address
     */
    @Synchronized
    fun close(address: String?) {
        if (address == null) {
            return
        }
        // findLock is also synchronized, and Kotlin monitors are reentrant, so calling it here
        // does not block.
        val lock = findLock(address)

        if (lock != null && lock.bluetoothGatt != null) {
            LogUtil.w(TAG, "mBluetoothGatt closed")
            val gatt = lock.bluetoothGatt
            try {
                // A method named refresh is looked up and called through reflection. Any exception
                // is only logged, and closing goes on.
                val refresh = gatt!!.javaClass.getMethod("refresh")
                val succ = refresh.invoke(gatt) as Boolean
            } catch (e: Exception) {
                LogUtil.e(TAG, "An exception occured while refreshing device")
            }
            lock.bluetoothGatt!!.close()
            locks!!.remove(lock)
        }
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param lock
     * LOCK
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * `BluetoothGattCallback.onConnectionStateChange(android.bluetooth.BluetoothGatt,
     * int, int)` callback.
     */
    @Synchronized
    fun connect(lock: MyLock?): Boolean {
        // A true return only means the attempt started. The real outcome arrives in
        // onConnectionStateChange.
        if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled || lock == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized or unspecified address.")
            return false
        }

        // Previously connected device.  Try to reconnect.
        val tempLock = findLock(lock.lockBleMac)
        if (tempLock == null) {
            // For a new lock, its gatt is created with autoConnect false and LE transport, and the
            // lock is then added to the list.
            val bluetoothDevice = bluetoothAdapter!!.getRemoteDevice(lock.lockBleMac)
            if (bluetoothDevice == null) {
                LogUtil.w(TAG, "Device not found.  Unable to connect.")
                return false
            }
            // We want to directly connect to the device, so we are setting the autoConnect
            // parameter to false.
            lock.bluetoothGatt = bluetoothDevice.connectGatt(
                this,
                false,
                gattCallback,
                BluetoothDevice.TRANSPORT_LE
            )
            LogUtil.d(TAG, "Trying to create a new connection.")
            lock.isNotifyEnable = false
            locks!!.add(lock)
            return true
        } else {
            // Resetting the flag means notifications must be enabled again after a reconnect on
            // the existing GATT.
            tempLock.isNotifyEnable = false
            if (tempLock.bluetoothGatt!!.connect()) {
                return true
            } else {
                return false
            }
        }
    }

    /**
     * This only requests a disconnect. The lock stays in the list until the DISCONNECTED callback
     * closes and removes it.
     */
    fun disconnect(address: String?) {
        if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled || address == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized or unspecified address.")
            return
        }
        val lock = findLock(address)

        if (bluetoothAdapter == null || lock == null || lock.bluetoothGatt == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized")
            return
        }
        lock.bluetoothGatt!!.disconnect()
    }

    inner class LocalBinder : Binder() {
        fun getService(): BleService {
            return this@BleService
        }
    }

    fun initialize(): Boolean {
        if (bluetoothManager == null) {
            // The manager is cached after the first call, but the adapter is read again on every
            // call.
            bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
            if (bluetoothManager == null) {
                LogUtil.e(TAG, "Unable to initialize BluetoothManager.")
                return false
            }
        }
        bluetoothAdapter = bluetoothManager!!.adapter
        if (bluetoothAdapter == null) {
            LogUtil.e(TAG, "Unable to obtain a BluetoothAdapter.")
            return false
        }
        return true
    }

    @Synchronized
    fun disconnectAll() {
        // The MACs are copied first because disconnect calls findLock, which can remove entries
        // from locks during iteration.
        val macList = java.util.ArrayList<String>()
        for (lock in locks!!) {
            macList.add(lock.lockBleMac)
        }

        for (mac in macList) {
            disconnect(mac)
        }
    }

    /**
     * Checks whether the device with the given address is connected over GATT.
     */
    fun isConnected(address: String): Boolean {
        // This asks the system's list of connected GATT devices, not the local locks list, so the
        // two can disagree. bluetoothManager must already be initialized.
        for (device in bluetoothManager!!.getConnectedDevices(BluetoothProfile.GATT)) {
            if (device.address == address) {
                LogUtil.e(TAG, "isConnected: true")
                return true
            }
        }
        LogUtil.e(TAG, "isConnected: false")
        return false
    }

    /**
     * Listeners filter local broadcasts on these action strings. EXTRA_ADDRESS is present on every
     * broadcast this service sends.
     */
    companion object {
        const val ACTION_GATT_CONNECTED =
            "com.sollavia.kabalock.UartService.ACTION_GATT_CONNECTED"
        const val ACTION_GATT_DISCONNECTED =
            "com.sollavia.kabalock.UartService.ACTION_GATT_DISCONNECTED"
        const val ACTION_GATT_SERVICES_DISCOVERED =
            "com.sollavia.kabalock.UartService.ACTION_GATT_SERVICES_DISCOVERED"
        const val ACTION_GATT_NOTIFY_ENABLE =
            "com.sollavia.kabalock.UartService.ACTION_GATT_NOTIFY_ENABLE"
        const val ACTION_DATA_AVAILABLE =
            "com.sollavia.kabalock.UartService.ACTION_DATA_AVAILABLE"
        const val EXTRA_DATA = "com.sollavia.kabalock.UartService.EXTRA_DATA"
        const val EXTRA_ADDRESS = "com.sollavia.kabalock.UartService.EXTRA_ADDRESS"
        const val DEVICE_DOES_NOT_SUPPORT_UART =
            "com.sollavia.kabalock.UartService.DEVICE_DOES_NOT_SUPPORT_UART"
        const val ACTION_GATT_ERROR = "com.sollavia.kabalock.UartService.ACTION_GATT_ERROR"
        const val ACTION_WRITE_END = "com.sollavia.kabalock.UartService.ACTION_WRITE_END"

        const val TAG = "BleService"
    }
}
