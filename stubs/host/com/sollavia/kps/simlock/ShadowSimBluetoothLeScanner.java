// Stand-in for the simulated locks' advertising as the phone's BLE scan sees it (shadow of
// BluetoothLeScanner, over Robolectric's).
package com.sollavia.kps.simlock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * While a scan runs, every {@link SimulatedLock} is reported at once and then every second, with
 * its name and its manufacturer data (company 0x7478), as a peripheral's advertising would be.
 */
@Implements(BluetoothLeScanner.class)
public class ShadowSimBluetoothLeScanner extends ShadowBluetoothLeScanner {

    static final long ADVERTISING_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        handler.post(() -> advertise(filters, callback));
    }

    private void advertise(List<ScanFilter> filters, ScanCallback callback) {
        if (!getScanCallbacks().contains(callback)) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (SimulatedLock lock : SimulatedLock.all()) {
            BluetoothDevice device = adapter.getRemoteDevice(lock.mac);
            ((ShadowBluetoothDevice) Shadow.extract(device)).setName(lock.name);
            // The RSSI is fixed at -60 and ScanSettings are ignored. Unlike a real scan, there is
            // no batching by report delay and no first-match or match-lost callback type, and the
            // scan mode does not change the one-second interval.
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertising(lock)), -60,
                    SystemClock.elapsedRealtimeNanos());
            boolean match = filters == null || filters.isEmpty();
            for (int i = 0; !match && i < filters.size(); i++) match = filters.get(i).matches(result);
            if (match) callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        handler.postDelayed(() -> advertise(filters, callback), ADVERTISING_INTERVAL_MS);
    }

    /** Flags, complete local name, manufacturer specific data. */
    static byte[] advertising(SimulatedLock lock) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] name = lock.name.getBytes(StandardCharsets.US_ASCII);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        byte[] data = lock.manufacturerData();
        out.write(data.length + 3);
        out.write(0xFF);
        out.write(SimulatedLock.COMPANY_ID & 0xFF);
        out.write(SimulatedLock.COMPANY_ID >> 8);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }
}
