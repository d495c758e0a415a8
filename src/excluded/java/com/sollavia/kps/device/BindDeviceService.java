/*
 * Runs a bound Android service that holds one BLE GATT connection to a device and reports each
 * stage to the app through local broadcasts. A client binds, gets the instance from LocalBinder
 * and calls connect with an address. The callback then moves through connection, delayed service
 * discovery and enabling notifications on the notify characteristic, and ends with
 * ACTION_ENABLE_NOTIFY. After that, incoming notifications arrive as ACTION_DATA_AVAILABLE, and
 * writeRXCharacteristic sends bytes whose successful write is echoed as ACTION_WRITE_END. The
 * bluetoothGatt field is shared between the callbacks and the public methods, and close sets it to
 * null.
 */
package com.sollavia.kps.device;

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
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.sollavia.kps.util.Constant;
import com.sollavia.kps.util.LogUtil;

import java.util.List;

public class BindDeviceService extends Service {
    /**
     * These actions go out only through LocalBroadcastManager, so receivers must register with it.
     * EXTRA_DATA holds an int status for ACTION_GATT_ERROR, a String for ACTION_WRITE_END and,
     * when present, a byte array for ACTION_DATA_AVAILABLE.
     */
    public final static String ACTION_GATT_CONNECTED            ="com.sollavia.kabalock.device.BindDeviceService.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_ERROR                ="com.sollavia.kabalock.device.BindDeviceService.ACTION_GATT_ERROR";
    public final static String ACTION_GATT_DISCONNECTED         ="com.sollavia.kabalock.device.BindDeviceService.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED  ="com.sollavia.kabalock.device.BindDeviceService.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE            ="com.sollavia.kabalock.device.BindDeviceService.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA                       ="com.sollavia.kabalock.device.BindDeviceService.EXTRA_DATA";
    /**
     * Sent whenever the RX service or one of its required characteristics is missing from the
     * discovered services.
     */
    public final static String DEVICE_DOES_NOT_SUPPORT_UART     ="com.sollavia.kabalock.device.BindDeviceService.DEVICE_DOES_NOT_SUPPORT_UART";
    public final static String ACTION_WRITE_END                 ="com.sollavia.kabalock.device.BindDeviceService.ACTION_WRITE_END";
    public final static String ACTION_ENABLE_NOTIFY             ="com.sollavia.kabalock.device.BindDeviceService.ACTION_ENABLE_NOTIFY";

    // 0 = disconnected, 1 = connecting, 2 = connected
    private int connectionState = 0;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Volatile so that a new connection or a null set by connect or close is seen by callbacks
     * that may run on another thread; readers copy it to a local once before using it.
     */
    private volatile BluetoothGatt bluetoothGatt;
    private  static final String TAG=BindDeviceService.class.getSimpleName();
    /**
     * Created in onCreate, so it posts to the main thread; it is used for the delayed discovery
     * and notification steps.
     */
    private Handler handler;
    private void broadcastGattError(final int errorCode){
        final Intent intent=new Intent(ACTION_GATT_ERROR);
        intent.putExtra(EXTRA_DATA, errorCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    private void broadcastAction(final String action){
        final Intent intent=new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    private void broadcastActionWithData(final String action,final String data){
        final Intent intent=new Intent(action);
        intent.putExtra(EXTRA_DATA, data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    /**
     * The value is attached only when the characteristic is the notify one; for any other
     * characteristic the intent carries no EXTRA_DATA, so a receiver reading the byte array gets
     * null.
     */
    private void broadcastCharacteristic(final String action,final BluetoothGattCharacteristic characteristic){
        final Intent intent=new Intent(action);
        if (Constant.NOTIFY_CHAR_UUID.equals(characteristic.getUuid())){
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    private final BluetoothGattCallback gattCallback=new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
              // Any non-success status, even one arriving with STATE_CONNECTED, closes the client
              // and broadcasts only ACTION_GATT_ERROR, not ACTION_GATT_DISCONNECTED, and
              // connectionState is left unchanged.
              if (status!= BluetoothGatt.GATT_SUCCESS){
                  close();
                  LogUtil.w(TAG,"Connection state change error: "+status);
                  broadcastGattError(status);
              }else if (newState == BluetoothProfile.STATE_CONNECTED) {
                  connectionState = BluetoothProfile.STATE_CONNECTED;
                  broadcastAction(ACTION_GATT_CONNECTED);
                  LogUtil.i(TAG, "Connected to GATT server.");
                  // delay service discovery on older Android versions
                  int delayMs = 0;
                  if (Build.VERSION.SDK_INT < 24) {
                      delayMs = 600;
                  }
                  if (Build.VERSION.SDK_INT < 23) {
                      delayMs = 1200;
                  }
                  if (delayMs > 0) {
                      LogUtil.d(TAG, "wait(" + delayMs + ")");
                  }
                  // Discovery is posted through the handler even with a zero delay, so it always
                  // starts on the main thread; only its boolean return is logged.
                  handler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          LogUtil.i(TAG, "Attempting to start service discovery:" + gatt.discoverServices());
                      }
                  }, delayMs);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                LogUtil.i(TAG, "Disconnected from GATT server.");
                broadcastAction(ACTION_GATT_DISCONNECTED);
                // Closing after every disconnect means a later connect must build a new GATT
                // client rather than reuse this one.
                close();
            }
        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtil.w(TAG,"mBluetoothGatt = " + bluetoothGatt);
                // Notifications are enabled 100 ms after discovery succeeds; enableTXNotification
                // reads the shared field, not this gatt argument.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableTXNotification();
                    }
                },100);
            } else {
                // A failed discovery is restarted at once with the same client.
                gatt.discoverServices();
                LogUtil.w(TAG, "onServicesDiscovered received: " + status);
            }

        }
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Every characteristic change is forwarded, but only the notify characteristic's value
            // rides along as the extra.
            broadcastCharacteristic(ACTION_DATA_AVAILABLE,characteristic);
        }
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The written bytes are turned back into a String with the platform default
                // charset; failed writes send no broadcast.
                String jsonString = new String(characteristic.getValue());
                broadcastActionWithData(ACTION_WRITE_END,jsonString);
            }

        }
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // A failed descriptor write reruns the whole enable sequence, which writes the
                // CCCD again.
                enableTXNotification();
            } else {
                // Only the notify characteristic's descriptor counts as the signal that the device
                // is ready to exchange data.
                if(Constant.NOTIFY_CHAR_UUID.equals(descriptor.getCharacteristic().getUuid())) {
                    broadcastAction(ACTION_ENABLE_NOTIFY);
                }
            }

        }
    };
    private final IBinder binder=new LocalBinder();
    /**
     * Works only for in-process binding: getService hands the client this service instance
     * directly.
     */
    public class LocalBinder extends Binder{
        public BindDeviceService getService(){
            return BindDeviceService.this;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the GATT client once all clients have unbound; returning the superclass value,
        // which is false, means onRebind is not called on later binds.
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initialize runs before the handler exists, which is fine because no GATT callback can
        // arrive before connect is called.
        initialize();
        handler= new Handler();
        connectionState = 0;
    }
    /**
     * Reuses an existing manager but fetches the adapter each time; connect refuses to run while
     * the adapter is null, so a false result here leaves the service unable to connect.
     */
    public boolean initialize(){
        if (bluetoothManager==null) {
            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LogUtil.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter==null){
            LogUtil.e(TAG,"Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }
    public boolean connect(final String address){
        if (bluetoothAdapter == null || address==null){
            LogUtil.w(TAG,"BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // An address that is not a valid Bluetooth MAC string makes getRemoteDevice throw
        // IllegalArgumentException instead of returning false.
        final BluetoothDevice device=bluetoothAdapter.getRemoteDevice(address);
        if (device == null){
            LogUtil.w(TAG,"Device not found.  Unable to connect.");
            return false;
        }
        // Any previous client is closed first, so the service never holds more than one GATT
        // connection.
        close();
        // The overload that takes a transport exists from API 23 and forces LE on dual-mode
        // devices; autoConnect false requests a direct connection attempt.
        if (Build.VERSION.SDK_INT >= 23) {
            bluetoothGatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
        }
        LogUtil.d(TAG,"Trying to create a new connection.");
        // Marks the attempt as connecting; the callback later sets it to 2 on success or 0 on
        // disconnect.
        connectionState = 1;
        return true;
    }
    /**
     * Only requests a disconnect; the callback's STATE_DISCONNECTED branch then broadcasts and
     * closes.
     */
    public void disconnect() {
        final BluetoothGatt gatt = bluetoothGatt;
        if (bluetoothAdapter == null || gatt == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        gatt.disconnect();
    }
    /**
     * Releases the client without waiting for a callback, so no ACTION_GATT_DISCONNECTED is sent
     * and connectionState keeps its last value.
     */
    public void close() {
        final BluetoothGatt gatt = bluetoothGatt;
        if (gatt != null) {
            LogUtil.w(TAG,"mBluetoothGatt closed");
            gatt.close();
            bluetoothGatt = null;
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        disconnect();
    }

    /**
     * setCharacteristicNotification only enables delivery on the phone side; writing
     * ENABLE_NOTIFICATION_VALUE to the CCCD tells the device to send notifications, and
     * onDescriptorWrite reports the outcome.
     */
    public void enableTXNotification()
    {
        final BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null)
        {
            LogUtil.w(TAG,"mBluetoothGatt==null");
            return;
        }
        BluetoothGattService RxService = gatt.getService(Constant.RX_SERVICE_UUID);
        if (RxService == null)
        {
            logError("Rx service not found!");
            broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(Constant.NOTIFY_CHAR_UUID);
        if (TxChar == null)
        {
            logError("Tx charateristic not found!");
            broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        gatt.setCharacteristicNotification(TxChar,true);
        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(Constant.CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Needs a connection whose services have been discovered, or the service lookup fails and
     * DEVICE_DOES_NOT_SUPPORT_UART is sent.
     */
    public boolean writeRXCharacteristic(byte[] value)
    {
        boolean status = false;
        final BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattService RxService = gatt.getService(Constant.RX_SERVICE_UUID);
        if (RxService == null)
        {
            logError("Rx service not found!");
            broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
            return status;
        }
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(Constant.WRITE_CHAR_UUID);
        if (RxChar == null)
        {
            logError("Rx charateristic not found!");
            broadcastAction(DEVICE_DOES_NOT_SUPPORT_UART);
            return status;
        }
        RxChar.setValue(value);
        // True means the write was queued, not delivered; writeCharacteristic returns false while
        // another GATT operation is still pending, and completion arrives later as
        // ACTION_WRITE_END.
        status = gatt.writeCharacteristic(RxChar);
        LogUtil.d(TAG, "write TXchar - status=" + status);
        return status;
    }

    private void logError(final String msg) {
        LogUtil.e(TAG,msg);
    }
    /**
     * Returns null when no client exists; before discovery finishes, the list may be empty.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        final BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null) return null;
        return gatt.getServices();
    }

}
