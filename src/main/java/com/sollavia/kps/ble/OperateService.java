/*
 * Runs one command on a BLE lock for each started intent. It connects to the given address,
 * discovers services, enables notifications on the notify characteristic, and writes the command
 * bytes once that descriptor write succeeds. Each 20-byte notification is decrypted with the key
 * of the matching lock row and broadcast locally. A reply that checkOrder matches against 0x20,
 * 0x31 or 0xbb marks the command complete and disconnects. The GATT handle, address, command and
 * completion flag are shared between the intent handler and the GATT callback.
 */
package com.sollavia.kps.ble;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sollavia.kps.App;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.model.MyLockDao;
import com.sollavia.kps.util.Constant;
import com.sollavia.kps.util.LogUtil;
import com.sollavia.kps.util.MyUtil;

import java.lang.reflect.Method;

public class OperateService extends IntentService {
    private final static String TAG = "OperateService";

    /**
     * Actions of the local broadcasts. Each one carries the address under EXTRA_ADDRESS;
     * ACTION_GATT_ERROR adds the int status and ACTION_DATA_AVAILABLE adds the decrypted bytes
     * under EXTRA_DATA.
     */
    public final static String ACTION_GATT_CONNECTED     = "com.sollavia.kabalock.device.OperateService.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED  = "com.sollavia.kabalock.device.OperateService.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_ERROR  = "com.sollavia.kabalock.device.OperateService.ACTION_GATT_ERROR";
    public final static String ACTION_DATA_AVAILABLE = "com.sollavia.kabalock.device.OperateService.ACTION_DATA_AVAILABLE";
    public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.sollavia.kabalock.device.OperateService.DEVICE_DOES_NOT_SUPPORT_UART";

    /**
     * Intent extras read by onHandleIntent: the raw command bytes and the device address.
     */
    public final static String KEY_OPERATE_ORDER = "com.sollavia.kabalock.device.OperateService.KEY_OPERATE_ORDER";
    public final static String KEY_ADDRESS       = "com.sollavia.kabalock.device.OperateService.KEY_ADDRESS";

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds the current connection. connect sets it and close clears it; disconnect and
     * enableTXNotification do nothing while it is null.
     */
    private BluetoothGatt    bluetoothGatt;

    /**
     * Runs the timers that follow a connection; connect clears its pending callbacks so that a
     * timer from an earlier connection cannot end a new one.
     */
    private Handler handler;
    private byte[] operateOrder;
    private String address;

    /**
     * Reset to false by each connect and set to true when a terminating reply arrives; it decides
     * whether a failing status is reported as an error.
     */
    private boolean orderComplete;

    private MyLockDao lockDao;

    public OperateService( ) {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The DAO supplies each lock's row, from which its transport key decrypts its notifications.
        lockDao = ((App) getApplication()).getDaoSession().getMyLockDao();
        // If initialize gets no adapter, bluetoothAdapter stays null and connect returns false for
        // every intent.
        handler = new Handler();
        initialize();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The address and the command are stored in fields because the GATT callbacks read them
        // later; connect only starts the connection and returns.
        address = intent.getStringExtra(KEY_ADDRESS);
        operateOrder = intent.getByteArrayExtra(KEY_OPERATE_ORDER);
        connect(address);
    }


    /**
     * Error broadcasts carry the GATT status code as an int in place of byte data.
     */
    private void broadcastGattError(int status) {
        final Intent intent = new Intent(ACTION_GATT_ERROR);
        intent.putExtra("com.sollavia.kabalock.UartService.EXTRA_ADDRESS", address);
        intent.putExtra("com.sollavia.kabalock.UartService.EXTRA_DATA", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 广播连接GATT服务状态
     */
    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        intent.putExtra("com.sollavia.kabalock.UartService.EXTRA_ADDRESS", address);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastActionWithData(final String action, byte[] data) {
        final Intent intent = new Intent(action);
        intent.putExtra("com.sollavia.kabalock.UartService.EXTRA_ADDRESS", address);
        intent.putExtra("com.sollavia.kabalock.UartService.EXTRA_DATA", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }



    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     *
     * @return Return true if the connection is initiated successfully. The connection result
     *         is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *         callback.
     */
    public boolean connect(final String address) {
        // Returns false without connecting when there is no adapter or no address.
        if (bluetoothAdapter == null || address == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            LogUtil.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        close();
        // Any earlier connection is released, pending timers are dropped and the completion flag
        // is reset before the new connection opens, so each intent starts from the same state.
        handler.removeCallbacksAndMessages(null);
        orderComplete = false;
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        LogUtil.d(TAG, "Trying to create a new connection.");
        return true;
    }

    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Only requests the disconnect; close and stopSelf follow when the callback reports
        // STATE_DISCONNECTED.
        bluetoothGatt.disconnect();
    }

    public void close() {
        if (bluetoothGatt != null) {
            LogUtil.w(TAG,"mBluetoothGatt closed");
            // Clears the cached services for this device before closing, then drops the reference
            // so that later calls see no connection.
            refreshDeviceCache(bluetoothGatt);
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * 初始化蓝牙服务
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            // The manager is fetched once and reused, while the adapter is read on every call; if
            // either is missing, the method returns false.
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

    /* Enable notification of characteristic data */
    public void enableTXNotification(String address) {
        if (bluetoothGatt == null) {
            LogUtil.w(TAG, "mBluetoothGatt==null");
            return;
        }
        // A missing service or notify characteristic is broadcast as DEVICE_DOES_NOT_SUPPORT_UART
        // and the link is dropped, and the disconnect callback then ends the service.
        BluetoothGattService RxService = bluetoothGatt.getService(Constant.INSTANCE.getSERVICE_UUID());
        if (RxService == null) {
            logError("Rx service not found!");
            broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
            disconnect();
            return;
        }
        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(Constant.INSTANCE.getNOTIFY_CHAR_UUID());
        if (TxChar == null) {
            logError("Tx charateristic not found!");
            broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
            disconnect();
            return;
        }
        // Notifications need both the local flag and the CCCD write to the lock. That write
        // completes in onDescriptorWrite, which then sends the command.
        bluetoothGatt.setCharacteristicNotification(TxChar,true);

        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(Constant.INSTANCE.getCCCD());
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bluetoothGatt.writeDescriptor(descriptor);

    }

    /*
     * Send data to the lock through the write characteristic
     */
    public boolean writeRXCharacteristic(byte[] value)
    {
        LogUtil.d(TAG, "writeRXCharacteristic: " + MyUtil.array2Str(value));
        // Unlike enableTXNotification, a missing service or characteristic here only broadcasts
        // and returns false, without disconnecting.
        BluetoothGattService RxService = bluetoothGatt.getService(Constant.INSTANCE.getSERVICE_UUID());
        if (RxService == null) {
            logError(  "Rx service not found!");
            broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
            return false;
        }
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(Constant.INSTANCE.getWRITE_CHAR_UUID());
        if (RxChar == null) {
            logError( "Rx charateristic not found!");
            broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
            return false;
        }
        RxChar.setValue(value);
        // A true status only means the write was started; its completion callback does nothing
        // here.
        boolean status = bluetoothGatt.writeCharacteristic(RxChar);

        LogUtil.d(TAG, "write TXchar - status=" + status);
        return status;
    }



    /**
     * Implements callback methods for GATT events that the app cares about.  For example,
     * connection change and services discovered.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A failing status before completion is broadcast as an error and ends the service.
            // After completion it only closes and stops, and the code then still falls through to
            // the state checks below.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (orderComplete){
                    close();
                    stopSelf();
                } else {
                    LogUtil.w(TAG, "Connection state change error: " + status);
                    broadcastGattError(status);
                    close();
                    stopSelf();
                    return;
                }
            }
            // On connect, service discovery is started inside the log call below and its result
            // arrives in onServicesDiscovered. A 4000 ms timer then disconnects and stops the
            // service 500 ms later, so each command is limited to about 4.5 seconds unless a reply
            // or an error ends it sooner.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtil.i(TAG,"Connected to GATT server.");
                // Attempts to discover services after successful connection.
                LogUtil.i(TAG, "Attempting to start service discovery:" +
                        bluetoothGatt.discoverServices());
                broadcastAction(ACTION_GATT_CONNECTED);
                // Disconnect after a timeout and stop the service shortly afterwards
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        disconnect();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopSelf();
                            }
                        },500);

                    }
                },4000);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Every disconnect, whether requested or not, is broadcast and ends the service.
                LogUtil.i(TAG,"Disconnected from GATT server.");
                broadcastAction(ACTION_GATT_DISCONNECTED);
                close();
                stopSelf();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A failed discovery leaves the connection open until the 4000 ms timer
                // disconnects it.
                enableTXNotification(gatt.getDevice().getAddress());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,int status) {

        }

        @Override
        // Characteristic notification
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] txValue = characteristic.getValue();

            // Only 20-byte values are handled; values of any other length are ignored.
            if (txValue != null && txValue.length==20){
                // Finds the lock row by BLE MAC among rows not marked deleted; unique() returns
                // null when no row matches.
                MyLock myLock = lockDao.queryBuilder().where(MyLockDao.Properties.LockBleMac.eq(gatt.getDevice().getAddress()
                ),MyLockDao.Properties.IsDelete.eq(0)).unique();
                byte[] encryption = MyUtil.decrypt(txValue, MyUtil.getTransAesKey(myLock));
                broadcastActionWithData(ACTION_DATA_AVAILABLE,encryption);
                LogUtil.d(TAG, "onCharacteristicChanged: "+ MyUtil.array2Str(encryption));

                // These responses end the operation
                if (MyUtil.checkOrder(encryption,0x20) || MyUtil.checkOrder(encryption,0x31) || MyUtil.checkOrder(encryption,0xbb)){
                    // orderComplete is set before disconnecting so that a failing status from the
                    // coming disconnect is not broadcast as an error.
                    orderComplete = true;
                    disconnect();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only the CCCD write of the notify characteristic triggers the command, so the
                // command goes out after notifications are enabled and the replies can arrive as
                // notifications.
                if (Constant.INSTANCE.getNOTIFY_CHAR_UUID().equals(descriptor.getCharacteristic().getUuid())) {
                    writeRXCharacteristic(operateOrder);
                    return;
                }
            }
        }
    };

    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // refresh is looked up by reflection on the GATT object's class; any exception is
            // logged and the method returns false.
            Method refresh = gatt.getClass().getMethod("refresh", new Class[0]);
            if (refresh != null) {
                return ((Boolean) refresh.invoke(gatt, new Object[0])).booleanValue();
            }
        } catch (Exception e) {
            LogUtil.e(TAG,"An exception occured while refreshing device");
        }
        return false;
    }

    private void logError(String msg) {
        LogUtil.e(TAG, msg);
    }
}
