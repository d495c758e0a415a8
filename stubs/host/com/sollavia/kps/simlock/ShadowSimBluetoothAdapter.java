// Stand-in for the phone's Bluetooth radio being on (shadow of BluetoothAdapter, over Robolectric's).
package com.sollavia.kps.simlock;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * As on a phone where Bluetooth is on, the adapter starts in STATE_ON (Robolectric's starts off),
 * so scans and links to the simulated locks work. Tests can still turn it off (setState), which drops the links.
 */
@Implements(BluetoothAdapter.class)
public class ShadowSimBluetoothAdapter extends ShadowBluetoothAdapter {

    public ShadowSimBluetoothAdapter() {
        setState(BluetoothAdapter.STATE_ON);
    }

    /** Turning the radio off drops every link to the simulated locks, as the radio does. */
    @Override
    public void setState(int state) {
        super.setState(state);
        if (state == BluetoothAdapter.STATE_OFF) ShadowSimBluetoothGatt.dropLinks();
    }
}
