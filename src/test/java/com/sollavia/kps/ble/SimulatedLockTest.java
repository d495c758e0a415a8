/*
 * Runs BleService against SimulatedLock, configured through a system property before the service
 * connects to the lock's MAC. The receiver gathers the local broadcasts: notify-enable marks the
 * link ready, and each data broadcast adds its bytes to notifications, which waitFor polls. The
 * test binds with the factory key derived from the simulated lock's QR text, takes the key id, mid
 * and key1 from the bind reply, and derives the transfer key. It then checks the lock state before
 * and after an unlock, and the answer to a request made under a different key.
 */
package com.sollavia.kps.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.sollavia.kps.blelock.BLEncrypt;
import com.sollavia.kps.model.LockType;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.simlock.SimulatedLock;
import com.sollavia.kps.util.MyUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimulatedLockTest {
    private static final String MAC = "C4:7F:51:00:00:09";
    private static final String SID = "0A1B2C3D4E";

    /**
     * Filled by the receiver on the main thread and cleared by each step before its request, so a
     * size check counts only that step's replies.
     */
    private final List<byte[]> notifications = new ArrayList<>();
    private boolean ready;
    private BleService service;
    private MyLock lock;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BleService.ACTION_GATT_NOTIFY_ENABLE.equals(intent.getAction())) {
                ready = true;
            } else {
                notifications.add(intent.getByteArrayExtra(BleService.EXTRA_DATA));
            }
        }
    };

    @Before
    public void connect() {
        // Set before connecting, so the simulated lock answers at MAC with this setting.
        System.setProperty(SimulatedLock.SETTING, "KB_PKI," + SID + "," + MAC + ",sollavia,SL-K9");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        IntentFilter filter = new IntentFilter(BleService.ACTION_GATT_NOTIFY_ENABLE);
        filter.addAction(BleService.ACTION_DATA_AVAILABLE);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        service = Robolectric.buildService(BleService.class).create().get();
        lock = new MyLock();
        lock.setLockType(LockType.LOCK_TYPE_KB_PKI);
        lock.setLockSid(SID);
        lock.setLockBleMac(MAC);
        // connect returns at once; the link is usable only after the notify-enable broadcast,
        // which waitFor waits for next.
        assertTrue(service.connect(lock));
        waitFor(() -> ready);
    }

    @After
    public void forgetSetting() {
        // System properties outlive a test in the same JVM, so the setting is removed after each
        // test.
        System.clearProperty(SimulatedLock.SETTING);
    }

    @Test
    public void stateRequestIsAnsweredAndAWrongKeyGetsD5() {
        // bind as AddNewLockActivity3 does, with the factory key from the lock's QR code
        byte[] bindKey = new byte[16];
        // The test treats a zero return as a failure to derive the key into bindKey.
        assertNotEquals(0, BLEncrypt.KSA_GetFactoryKeyE(SimulatedLock.at(MAC).qrText().getBytes(), bindKey));
        byte[] bind = new byte[35];
        // The frame as built here: five header bytes carrying command 0x30, the SID's ten hex
        // digits as five bytes from offset 9, sixteen bytes from the digit string from offset 14,
        // and last the check byte over the frame at offset 34.
        System.arraycopy(new byte[]{-1, 0x55, 0x1F, 0x0A, 0x30}, 0, bind, 0, 5);
        System.arraycopy(MyUtil.str2Array(SID), 0, bind, 9, 5);
        System.arraycopy(MyUtil.str2Array("86123456789012340000000123456789"), 0, bind, 14, 16);
        bind[34] = MyUtil.getCheckByte(bind);
        service.writeRXCharacteristic(lock, MyUtil.encrypt(bind, bindKey));
        // The reply comes as three encrypted notifications; each is decrypted separately with the
        // bind key, and they are joined as 20 + 20 + 3 = 43 bytes.
        waitFor(() -> notifications.size() == 3);
        byte[] reply = new byte[43];
        for (int i = 0; i < 3; i++) {
            byte[] packet = MyUtil.decrypt(notifications.get(i), bindKey);
            System.arraycopy(packet, 0, reply, i * 20, i < 2 ? 20 : 3);
        }
        assertTrue(MyUtil.checkOrder(reply, 0x30) && MyUtil.checkData(reply));
        // From the bind reply: the key id at bytes 5 to 8, the mid at byte 9 and the 32-byte key1
        // at bytes 10 to 41, from which the transfer key is derived.
        lock.setKeyId(Arrays.copyOfRange(reply, 5, 9));
        lock.setMid(reply[9]);
        lock.setKey1(Arrays.copyOfRange(reply, 10, 42));
        lock.setTransAesKey(MyUtil.getTransAesKey(lock));

        // The state is expected to be 0 before the unlock and 1 after it, and the unlock reply's
        // byte 9 to be 0.
        assertEquals(0, lockState(lock.getTransAesKey()));
        notifications.clear();
        service.writeRXCharacteristic(lock, MyUtil.encrypt(MyUtil.getUnlockOrder(lock), lock.getTransAesKey()));
        waitFor(() -> notifications.size() == 1);
        byte[] unlocked = MyUtil.decrypt(notifications.get(0), lock.getTransAesKey());
        assertTrue(MyUtil.checkOrder(unlocked, 0x20) && MyUtil.checkData(unlocked));
        assertEquals(0, unlocked[9]);
        assertEquals(1, lockState(lock.getTransAesKey()));

        // A request encrypted with a key other than the transfer key must get the clear D5 answer.
        assertEquals(0xD5, lockState(new byte[16]));
    }

    /** The result byte of the 0x21 reply, or 0xD5 for the lock's clear FF 55 01 D5 answer. */
    private int lockState(byte[] key) {
        // Cleared first, so the single notification waited for is this request's answer.
        notifications.clear();
        service.writeRXCharacteristic(lock, MyUtil.encrypt(MyUtil.getLockState(lock), key));
        waitFor(() -> notifications.size() == 1);
        byte[] data = notifications.get(0);
        // The D5 answer is matched on its first four bytes before any decrypt, since it comes in
        // clear.
        if (Arrays.equals(new byte[]{-1, 0x55, 0x01, (byte) 0xD5}, Arrays.copyOf(data, 4))) {
            return 0xD5;
        }
        byte[] reply = MyUtil.decrypt(data, key);
        assertTrue(MyUtil.checkOrder(reply, 0x21) && MyUtil.checkData(reply));
        // Byte 2, read unsigned, sets the index: if it holds 5, the result is reply[7].
        return reply[(reply[2] & 0xFF) + 2];
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds, each advancing the main looper's clock 10 ms and sleeping 10 ms of
        // real time, about two seconds in all; the assertion after the loop fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
