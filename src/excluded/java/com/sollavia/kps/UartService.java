/*
 * Keeps BLE connections to several locks at once, each tracked as a MyLock holding its
 * BluetoothGatt in the synchronized connectedLocks list, and reports events through local
 * broadcasts. Callers bind through LocalBinder and call connect. The shared callback then starts
 * service discovery after a delay that depends on the Android version, enables notifications by
 * writing the notify characteristic's CCCD, and marks the lock when that write succeeds. A check 3
 * s after discovery starts disconnects locks that never got notifications enabled. Incoming
 * 20-byte values are decrypted and rebroadcast, and GATT errors or disconnects end in close.
 */
package com.sollavia.kps;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.sollavia.kps.device.model.MyLock;
import com.sollavia.kps.device.model.MyLockDao;
import com.sollavia.kps.util.Constant;
import com.sollavia.kps.util.LogUtil;
import com.sollavia.kps.util.MyUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Service for managing connection and data communication with a GATT server hosted on a
 * given Bluetooth LE device.
 */
public class UartService extends Service {

    private static final String TAG = UartService.class.getSimpleName();

    /**
     * Every broadcast carries EXTRA_ADDRESS with the lock's MAC, while EXTRA_DATA holds an int
     * status for ACTION_GATT_ERROR and the decrypted bytes for ACTION_DATA_AVAILABLE.
     */
    public static final String
            ACTION_GATT_CONNECTED = "com.sollavia.kabalock.UartService.ACTION_GATT_CONNECTED",
            ACTION_GATT_DISCONNECTED = "com.sollavia.kabalock.UartService.ACTION_GATT_DISCONNECTED",
            ACTION_GATT_SERVICES_DISCOVERED = "com.sollavia.kabalock.UartService.ACTION_GATT_SERVICES_DISCOVERED",
            ACTION_GATT_NOTIFY_ENABLE = "com.sollavia.kabalock.UartService.ACTION_GATT_NOTIFY_ENABLE",
            ACTION_GATT_ERROR = "com.sollavia.kabalock.UartService.ACTION_GATT_ERROR",
            ACTION_DATA_AVAILABLE = "com.sollavia.kabalock.UartService.ACTION_DATA_AVAILABLE",
            EXTRA_ADDRESS = "com.sollavia.kabalock.UartService.EXTRA_ADDRESS",
            EXTRA_DATA = "com.sollavia.kabalock.UartService.EXTRA_DATA",
            DEVICE_DOES_NOT_SUPPORT_UART = "com.sollavia.kabalock.UartService.DEVICE_DOES_NOT_SUPPORT_UART";

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private MyLockDao lockDao;

    /**
     * Created while the service is constructed, so it posts to the main thread's looper; the
     * delayed discovery, watchdog and notification steps all run through it and are purged in
     * onDestroy.
     */
    Handler handler = new Handler();

    /**
     * One callback is shared by every connection, so each method finds the lock it serves from the
     * gatt's device address.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

            // On a failed state change the lock gets an error broadcast and is closed and removed
            // at once, with no ACTION_GATT_DISCONNECTED sent.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LogUtil.w(TAG, "Connection state change error: " + status);
                sendGattError(gatt.getDevice().getAddress(), status);
                close(gatt.getDevice().getAddress());
                return;
            }

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                sendActionBroadcast(gatt.getDevice().getAddress(), ACTION_GATT_CONNECTED);
                LogUtil.i(TAG, "Connected to GATT server." + bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).size());
                // Attempts to discover services after successful connection,
                // waiting longer on older Android versions.
                int delayMillis = 0;
                // The M check runs second and overrides the N one: API 22 waits 1200 ms, API 23
                // waits 600 ms, and API 24 and up start discovery at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    delayMillis = 600;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    delayMillis = 1200;
                }

                if (delayMillis > 0) {
                    LogUtil.d(TAG, "wait(" + delayMillis + ")");
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "Attempting to start service discovery:" + gatt.discoverServices());

                        // Watchdog: 3 s after discovery is requested, a still-tracked lock whose
                        // isNotifyEnable was never set by onDescriptorWrite is disconnected.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyLock lock = findLockByAddress(gatt.getDevice().getAddress());
                                if (lock != null && !lock.isNotifyEnable)
                                    disconnect(gatt.getDevice().getAddress());
                            }
                        }, 3000);
                    }
                }, delayMillis);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtil.i(TAG, "Disconnected from GATT server." + bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).size());
                sendActionBroadcast(gatt.getDevice().getAddress(), ACTION_GATT_DISCONNECTED);
                // Closing here removes the lock from connectedLocks, so a later connect builds a
                // new BluetoothGatt instead of reusing this one.
                close(gatt.getDevice().getAddress());
            }

        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            LogUtil.w(TAG, "onServicesDiscovered received: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Notification setup waits 200 ms after discovery, and the result of its
                // descriptor write comes back in onDescriptorWrite.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableTXNotification(gatt.getDevice().getAddress());
                    }
                }, 200);
            } else {
                // A failed discovery is retried straight away with no limit; the 3 s watchdog can
                // still disconnect the lock meanwhile.
                gatt.discoverServices();
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only 20-byte values are handled. The key comes from the stored, not-deleted lock
            // record with this MAC, read from the database rather than from connectedLocks, and a
            // missing record drops the value silently.
            if (characteristic.getValue().length == 20) {
                MyLock data = lockDao.queryBuilder().where(MyLockDao.Properties.LockBleMac.eq(gatt.getDevice().getAddress()),
                        MyLockDao.Properties.IsDelete.eq(0)).unique();
                if (data == null)
                    return;
                byte[] bytes = MyUtil.decrypt(characteristic.getValue(), data.getLockSid());
                sendDataBroadcast(gatt.getDevice().getAddress(), ACTION_DATA_AVAILABLE, bytes);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A failed descriptor write repeats the whole enable step, with no limit on retries.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Setting isNotifyEnable here is what keeps the 3 s watchdog from disconnecting
                // the lock.
                sendActionBroadcast(gatt.getDevice().getAddress(), ACTION_GATT_NOTIFY_ENABLE);
                MyLock lock = findLockByAddress(gatt.getDevice().getAddress());
                if (lock != null)
                    lock.isNotifyEnable = true;

            } else
                enableTXNotification(gatt.getDevice().getAddress());
        }
    };

    /**
     * These broadcasts go through LocalBroadcastManager, so only receivers registered in this app
     * process see them.
     */
    private void sendGattError(String address, int error) {
        final Intent intent = new Intent(ACTION_GATT_ERROR);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_DATA, error);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendActionBroadcast(String address, String action) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ADDRESS, address);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendDataBroadcast(String address, String action, byte[] data) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_DATA, data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The list must exist before the receiver is registered and before any connect, since
        // every lookup synchronizes on it.
        connectedLocks = Collections.synchronizedList(new ArrayList<MyLock>());

        lockDao = ((App) getApplication()).getDaoSession().getMyLockDao();

        // The literal action string matches BluetoothAdapter.ACTION_STATE_CHANGED, which onReceive
        // checks again.
        registerReceiver(stateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        // The boolean result is ignored; if no adapter was obtained, connect and disconnect just
        // return early.
        initialize();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 需要清除连接列表.
     */
    BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_OFF: //手机蓝牙模块已关闭

                        LogUtil.d(TAG, "STATE_OFF 手机蓝牙关闭");
                        // The list entries are dropped here, so once the adapter is back on,
                        // connect treats every lock as new and calls connectGatt again.
                        connectedLocks.clear();
                        break;
                    case BluetoothAdapter.STATE_ON: //手机蓝牙模块开启完成
                        LogUtil.d(TAG, "STATE_ON 手机蓝牙开启");

                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);
        // Pending runnables are removed first, so no discovery, watchdog or notification step runs
        // after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        // Iterating a synchronized list still needs an explicit lock on it.
        synchronized (connectedLocks) {
            for (MyLock lock : connectedLocks) {
                if (lock.getBluetoothGatt() != null)
                    lock.getBluetoothGatt().close();
            }
            connectedLocks.clear();
        }
    }

    private final IBinder binder = new LocalBinder();

    private List<MyLock> connectedLocks;

    /**
     * Local Binder 为了activity绑定服务,使服务返回本地服务对象
     */

    public class LocalBinder extends Binder {
        /**
         * Lets a component bound in the same process call the service's methods directly.
         */
        public UartService getService() {
            return UartService.this;
        }
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // The manager is fetched once and cached, but the adapter is read again on every call.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LogUtil.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtil.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Connects to the bluetooth device based on the given MAC address. The connection
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     *
     * @param lock the device address pass along
     * @return Return true if the connection is initiated successfully. The connection result is reported
     * asynchronously through the {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(MyLock lock) {
        // A disabled adapter or a null lock fails fast with false, before any lookup.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || lock == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        boolean Success = true;
        // An already tracked lock with the same MAC reuses its BluetoothGatt through connect();
        // otherwise the caller's own lock object is stored in connectedLocks with a new gatt.
        final MyLock mLock = findLockByAddress(lock.getLockBleMac());
        if (mLock == null) {
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(lock.getLockBleMac());
            if (device == null) {
                LogUtil.w(TAG, "Device not found.  Unable to connect.");
                return false;
            }
            // We want to directly connect to the device, so we are setting the autoConnect
            // parameter to false.

            if (Build.VERSION.SDK_INT >= 23) {
                // API 23 and up force the LE transport; below that, connectGatt has no transport
                // parameter.
                lock.setBluetoothGatt(device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE));
            } else {
                lock.setBluetoothGatt(device.connectGatt(this, false, gattCallback));
            }

            LogUtil.d(TAG, "Trying to create a new connection.");
            // Resetting the flag on both paths lets the watchdog judge each connection attempt on
            // its own.
            lock.isNotifyEnable = false;
            connectedLocks.add(lock);

        } else {
            mLock.isNotifyEnable = false;
            Success = mLock.getBluetoothGatt().connect();
        }
        // This is true for a new connection even if connectGatt returned null; such an entry is
        // pruned by the next findLockByAddress.
        return Success;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect(String address) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || address == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return;
        }
        MyLock lock = findLockByAddress(address);
        if (bluetoothAdapter == null || lock == null || lock.getBluetoothGatt() == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // This only asks the gatt to disconnect; the lock leaves the list later, when the callback
        // sees STATE_DISCONNECTED and calls close.
        lock.getBluetoothGatt().disconnect();
        return;
    }

    public void disconnectAll() {
        // MACs are copied under the list lock and disconnect is called outside it, so no gatt call
        // runs while the list is held.
        List<String> mac = new ArrayList<>();
        synchronized (connectedLocks) {
            for (MyLock my : connectedLocks) {
                mac.add(my.getLockBleMac());
            }
        }
        for (String str : mac) {
            disconnect(str);
        }
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close(String address) {
        MyLock lock = findLockByAddress(address);
        if (lock != null && lock.getBluetoothGatt() != null) {
            LogUtil.w(TAG, "mBluetoothGatt closed");
            // The cache is refreshed before the gatt is closed and the lock dropped; an address
            // with no tracked lock is ignored.
            refreshGattCache(lock.getBluetoothGatt());
            lock.getBluetoothGatt().close();
            connectedLocks.remove(lock);
            return;
        }
    }

    public void enableTXNotification(String deviceAddress) {
        MyLock lock = findLockByAddress(deviceAddress);
        if (lock == null || lock.getBluetoothGatt() == null) {
            logError(deviceAddress + " device or mBluetoothGatt null");
            sendActionBroadcast(deviceAddress, DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        // Each missing piece (lock, service or characteristic) sends DEVICE_DOES_NOT_SUPPORT_UART
        // for this address and stops.
        BluetoothGattService RxService = lock.getBluetoothGatt().getService(Constant.RX_SERVICE_UUID);
        if (RxService == null) {
            logError("Rx service not found!");
            sendActionBroadcast(deviceAddress, DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(Constant.NOTIFY_CHAR_UUID);
        if (TxChar == null) {
            logError("Tx charateristic not found!");
            sendActionBroadcast(deviceAddress, DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        // Notifications need both steps: enabling them locally, then writing
        // ENABLE_NOTIFICATION_VALUE to the CCCD descriptor on the lock; the write result reaches
        // onDescriptorWrite.
        lock.getBluetoothGatt().setCharacteristicNotification(TxChar, true);

        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(Constant.CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        lock.getBluetoothGatt().writeDescriptor(descriptor);

    }

    public void writeRXCharacteristic(MyLock data, byte[] value) {

        // The lock is looked up again by MAC, so the gatt used is the tracked one, not whatever
        // the passed object holds.
        MyLock my = findLockByAddress(data.getLockBleMac());

        if (my == null || my.getBluetoothGatt() == null) {
            logError(data.getLockBleMac() + " device or mBluetoothGatt null");
            sendActionBroadcast(data.getLockBleMac(), DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        BluetoothGattService RxService = my.getBluetoothGatt().getService(Constant.RX_SERVICE_UUID);
        if (RxService == null) {
            logError("Rx service not found!");
            sendActionBroadcast(data.getLockBleMac(), DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(Constant.WRITE_CHAR_UUID);
        if (RxChar == null) {
            logError("Rx charateristic not found!");
            sendActionBroadcast(data.getLockBleMac(), DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        RxChar.setValue(value);
        // The write is only queued; its boolean result is just logged, and the value is sent
        // exactly as given.
        boolean status = my.getBluetoothGatt().writeCharacteristic(RxChar);

        LogUtil.d(TAG, "write TXchar - status=" + status);
    }

    /**
     * 通过反射调用 BluetoothGatt.refresh() 刷新设备缓存.
     */
    private boolean refreshGattCache(BluetoothGatt gatt) {
        boolean result = false;
        try {
            // refresh is not part of the public BluetoothGatt API, so it is reached by reflection;
            // any failure, including a missing method, is logged and gives false.
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                return (Boolean) refresh.invoke(gatt);
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "An exception occured while refreshing device");
        }
        return result;
    }

    private void logError(String msg) {
        LogUtil.e(TAG, msg);
    }

    private MyLock findLockByAddress(String address) {
        synchronized (connectedLocks) {
            MyLock is = null;
            // The loop scans the whole list, so with duplicate MACs the last match wins; address
            // must not be null, as equals is called on it.
            for (MyLock it : connectedLocks) {
                if (address.equals(it.getLockBleMac()))
                    is = it;
            }

            // Entries whose gatt is null are removed here and reported as not found, which is how
            // a lock whose connectGatt returned null gets cleaned up.
            if (is != null && is.getBluetoothGatt() == null) {
                connectedLocks.remove(is);
                is = null;
            }

            return is;
        }
    }
}
