package com.sollavia.kps.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.blelock.BLEncrypt;
import com.sollavia.kps.model.LockType;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.simlock.SimulatedLock;
import com.sollavia.kps.util.MyUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test fixture: a simulated lock bound to this phone over the lock's own protocol (the bind frame
 * AddNewLockActivity3 writes), with the MyLock row a finished bind saves; and the main page.
 * Call {@link #bind} before any screen starts (the simulated locks are read once per test).
 */
public final class BoundLock {
    public static final String PKI_S = "KB_PKI_S,0A1B2C3D4E,C4:7F:51:00:00:02,sollavia,SL-K9S";
    public static final String PHONE = "ffffff8613800000";
    static final String IMEI = "8612345678901234";
    private static ActivityController<MainActivity> main;

    private BoundLock() {
    }

    /** Binds the lock of {@code spec} (a kps.simlocks entry; null = the default XT_AES lock), phone admin or not. */
    public static MyLock bind(String spec, boolean admin) {
        if (spec != null) System.setProperty(SimulatedLock.SETTING, spec);
        SimulatedLock sim;
        try {
            sim = SimulatedLock.all().get(0);
        } finally {
            System.clearProperty(SimulatedLock.SETTING);
        }
        if (!admin) bindFrame(sim, "1111111111111111"); // another phone takes slot 0
        byte[] reply = bindFrame(sim, IMEI);
        MyLock lock = new MyLock();
        lock.setLockType(LockType.values()[sim.type.ordinal()]);
        lock.setLockSid(sim.sid);
        lock.setLockBleMac(sim.mac);
        lock.setLockName("Front door");
        lock.setPhoneNumber(PHONE);
        lock.setSisdn(MyUtil.str2Array(PHONE));
        lock.setPs(0xffff);
        lock.setQrCode(sim.qrText());
        lock.setKeyId(Arrays.copyOfRange(reply, 5, 9));
        lock.setMid(reply[9] & 0xff);
        lock.setKey1(Arrays.copyOfRange(reply, 10, 42));
        ((App) ApplicationProvider.getApplicationContext()).getDaoSession().getMyLockDao().insert(lock);
        return lock;
    }

    /** This phone binds the lock again (as from another install): the saved key turns stale, the lock answers 0xD5. */
    public static void bindAgain() {
        bindFrame(SimulatedLock.all().get(0), IMEI);
    }

    /** The bind frame as AddNewLockActivity3.writeBindData builds it; returns the lock's 43-byte reply. */
    private static byte[] bindFrame(SimulatedLock sim, String imei) {
        byte[] key = new byte[16];
        if (sim.type == SimulatedLock.Type.XT_AES) key = BLEncrypt.aesKeyFromJNI(MyUtil.str2Array(sim.sid));
        else BLEncrypt.KSA_GetFactoryKeyE(sim.qrText().getBytes(), key);
        byte[] frame = new byte[35];
        System.arraycopy(new byte[]{-1, 0x55, 0x1F, 0x0A, 0x30}, 0, frame, 0, 5);
        System.arraycopy(MyUtil.str2Array(sim.sid), 0, frame, 9, 5);
        System.arraycopy(MyUtil.str2Array(imei + PHONE), 0, frame, 14, 16);
        frame[34] = MyUtil.getCheckByte(frame);
        List<byte[]> packets = sim.receive(MyUtil.encrypt(frame, key));
        byte[] reply = new byte[43];
        for (int i = 0; i < 3; i++) System.arraycopy(MyUtil.decrypt(packets.get(i), key), 0, reply, i * 20, i < 2 ? 20 : 3);
        assertTrue(MyUtil.checkOrder(reply, 0x30) && MyUtil.checkData(reply));
        return reply;
    }

    /** MainActivity (started, resumed) of a registered user, with Bluetooth LE, its permissions and location on. */
    public static ActivityController<MainActivity> main() {
        // EventBus is static: a delivery to the main thread still queued when an earlier test ended leaves its
        // poster waiting for a message that is gone, and later posts from other threads would never arrive
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("KEY_IS_READ_PROTOCOL", true).putBoolean("KEY_IS_REGISTER", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Call in @After: ends the main page, so its timers and links don't reach into the next test. */
    public static void close() {
        if (main != null) main.destroy();
        main = null;
    }

    /** Pulls the devices list (or another screen's SwipeRefreshLayout #refreshLayout) down. */
    public static void pullToRefresh(Activity activity) {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
    }

    /** Idles the main looper while real time passes (the app's Rx timers run on it) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
