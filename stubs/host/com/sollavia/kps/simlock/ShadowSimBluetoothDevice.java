// Stand-in for the lock end of BluetoothDevice.connectGatt (shadow of BluetoothDevice, over Robolectric's).
package com.sollavia.kps.simlock;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The new link goes to the {@link SimulatedLock} at that address (see {@link ShadowSimBluetoothGatt}).
 */
@Implements(BluetoothDevice.class)
public class ShadowSimBluetoothDevice extends ShadowBluetoothDevice {

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
        return link(super.connectGatt(context, autoConnect, callback));
    }

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback,
                                        int transport) {
        return link(super.connectGatt(context, autoConnect, callback, transport));
    }

    private static BluetoothGatt link(BluetoothGatt gatt) {
        ((ShadowSimBluetoothGatt) Shadow.extract(gatt)).startLink();
        return gatt;
    }
}
