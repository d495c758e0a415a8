// Stand-in for the GATT link to a lock (shadow of BluetoothGatt, over Robolectric's): the link reaches
// the SimulatedLock at the device's address.
package com.sollavia.kps.simlock;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Like a peripheral's link, every result comes back later on the BluetoothGattCallback (posted to
 * the main looper): connection state, service discovery, CCCD write, MTU exchange, write
 * confirmation and the lock's notifications.
 */
@Implements(BluetoothGatt.class)
public class ShadowSimBluetoothGatt extends ShadowBluetoothGatt {

    /** A link attempt to an address where no lock answers fails with GATT_ERROR after this time. */
    static final long CONNECT_TIMEOUT_MS = 30_000;
    /** The status Android reports for such a failed link (GATT_ERROR). */
    static final int GATT_ERROR = 133;

    @RealObject
    private BluetoothGatt gatt;
    /**
     * Every callback here is posted to the main looper. On a device, BluetoothGattCallback runs on
     * a binder thread unless connectGatt was given a Handler, so the threading seen here differs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimulatedLock lock;
    private boolean linked, discovered, notifying;
    private BluetoothGattService service;

    /** Starts the link; called by connectGatt and connect. */
    void startLink() {
        lock = SimulatedLock.at(gatt.getDevice().getAddress());
        if (lock == null) {
            // The autoConnect flag given to connectGatt is not looked at. With autoConnect false,
            // Android also gives up after a timeout with status 133. With it true, Android keeps
            // waiting for the device instead.
            handler.postDelayed(() -> {
                if (!isClosed()) {
                    callback().onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                }
            }, CONNECT_TIMEOUT_MS);
            return;
        }
        handler.post(() -> {
            if (linked || isClosed()) return;
            linked = true;
            synchronized (lock.links) {
                lock.links.add(this);
            }
            discovered = false;
            notifying = false;
            lock.linkUp();
            connectedDevices().addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, gatt.getDevice());
            callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        });
    }

    @Implementation
    @Override
    protected boolean connect() {
        startLink();
        return true;
    }

    @Implementation
    @Override
    protected void disconnect() {
        if (!linked) return;
        unlink();
        handler.post(() -> callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED));
    }

    @Implementation
    @Override
    protected void close() {
        super.close();
        unlink();
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        if (!linked) return false;
        handler.post(() -> {
            discovered = true;
            callback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Implementation
    @Override
    protected List<BluetoothGattService> getServices() {
        return discovered ? Collections.singletonList(service()) : new ArrayList<>();
    }

    @Implementation
    @Override
    protected BluetoothGattService getService(UUID uuid) {
        return discovered && SimulatedLock.SERVICE.equals(uuid) ? service() : null;
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Only whether the link is up decides the result; the characteristic and the enable flag
        // are ignored. Android registers that characteristic locally, while in this stub
        // notifications depend only on the CCCD write.
        return linked;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        return writeDescriptor(descriptor, descriptor.getValue()) == BluetoothStatusCodes.SUCCESS;
    }

    @Implementation
    @Override
    protected int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        if (!linked) return BluetoothStatusCodes.ERROR_DEVICE_NOT_CONNECTED;
        boolean cccd = SimulatedLock.CCCD.equals(descriptor.getUuid()) && value != null && value.length == 2;
        handler.post(() -> {
            if (cccd) notifying = (value[0] & 1) != 0;
            callback().onDescriptorWrite(gatt, descriptor,
                    cccd ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_WRITE_NOT_PERMITTED);
        });
        return BluetoothStatusCodes.SUCCESS;
    }

    @Implementation
    @Override
    protected boolean requestMtu(int mtu) {
        if (!linked) return false;
        int agreed = Math.max(23, Math.min(mtu, SimulatedLock.MAX_MTU));
        handler.post(() -> {
            lock.setMtu(agreed);
            callback().onMtuChanged(gatt, agreed, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return writeCharacteristic(characteristic, characteristic.getValue(), characteristic.getWriteType())
                == BluetoothStatusCodes.SUCCESS;
    }

    @Implementation
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        // No write is refused as busy. Android allows one outstanding GATT write per link and
        // returns ERROR_GATT_WRITE_REQUEST_BUSY for another, while this stub queues every write
        // and ignores writeType and the characteristic's properties.
        if (!linked) return BluetoothStatusCodes.ERROR_DEVICE_NOT_CONNECTED;
        if (!SimulatedLock.WRITE.equals(characteristic.getUuid()) || value == null) {
            return BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED;
        }
        SimulatedLock target = lock;
        byte[] data = value.clone();
        handler.post(() -> {
            if (!linked) return;
            callback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
            BluetoothGattCharacteristic notify = service().getCharacteristic(SimulatedLock.NOTIFY);
            for (byte[] packet : target.receive(data)) {
                handler.post(() -> {
                    if (!linked || !notifying) return;
                    notify.setValue(packet);
                    callback().onCharacteristicChanged(gatt, notify, packet);
                });
            }
        });
        return BluetoothStatusCodes.SUCCESS;
    }

    /** The radio turned off: every link is down, without a callback (the app hears of it from the adapter). */
    static void dropLinks() {
        for (SimulatedLock lock : SimulatedLock.all()) {
            List<ShadowSimBluetoothGatt> up;
            synchronized (lock.links) {
                up = new ArrayList<>(lock.links);
            }
            for (ShadowSimBluetoothGatt link : up) link.unlink();
        }
    }

    private void unlink() {
        if (!linked) return;
        linked = false;
        synchronized (lock.links) {
            lock.links.remove(this);
        }
        discovered = false;
        notifying = false;
        BluetoothDevice device = gatt.getDevice();
        List<?> devices = ReflectionHelpers.getStaticField(ShadowBluetoothManager.class, "bleDevices");
        devices.removeIf(d -> device.equals(ReflectionHelpers.callInstanceMethod(d, "device")));
    }

    private BluetoothGattCallback callback() {
        return getGattCallback();
    }

    private BluetoothGattService service() {
        if (service == null) {
            service = new BluetoothGattService(SimulatedLock.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(SimulatedLock.WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(SimulatedLock.NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            notify.addDescriptor(new BluetoothGattDescriptor(SimulatedLock.CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
        }
        return service;
    }

    private static ShadowBluetoothManager connectedDevices() {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return Shadow.extract(manager);
    }
}
