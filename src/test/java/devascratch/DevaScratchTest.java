package devascratch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.ble.BleService;
import com.sollavia.kps.blelock.BLEncrypt;
import com.sollavia.kps.event.EventOnOff;
import com.sollavia.kps.model.LockType;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.simlock.SimulatedLock;
import com.sollavia.kps.util.MyUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevaScratchTest {
    private static final String MAC = "C4:7F:51:00:00:09";
    private static final String SID = "0A1B2C3D4E";
    private final List<byte[]> notifications = new ArrayList<>();
    private boolean ready;

    @Test
    public void listPath() {
        System.setProperty(SimulatedLock.SETTING, "KB_PKI," + SID + "," + MAC + ",sollavia,SL-K9");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BleService.ACTION_GATT_NOTIFY_ENABLE.equals(intent.getAction())) ready = true;
                else notifications.add(intent.getByteArrayExtra(BleService.EXTRA_DATA));
            }
        }, new IntentFilter(BleService.ACTION_GATT_NOTIFY_ENABLE) {{ addAction(BleService.ACTION_DATA_AVAILABLE); }});
        BleService service = Robolectric.buildService(BleService.class).create().get();
        MyLock lock = new MyLock();
        lock.setLockType(LockType.LOCK_TYPE_KB_PKI);
        lock.setLockSid(SID);
        lock.setLockBleMac(MAC);
        assertTrue(service.connect(lock));
        waitFor(() -> ready, 200);
        byte[] bindKey = new byte[16];
        BLEncrypt.KSA_GetFactoryKeyE(SimulatedLock.at(MAC).qrText().getBytes(), bindKey);
        byte[] bind = new byte[35];
        System.arraycopy(new byte[]{-1, 0x55, 0x1F, 0x0A, 0x30}, 0, bind, 0, 5);
        System.arraycopy(MyUtil.str2Array(SID), 0, bind, 9, 5);
        System.arraycopy(MyUtil.str2Array("86123456789012340000000123456789"), 0, bind, 14, 16);
        bind[34] = MyUtil.getCheckByte(bind);
        service.writeRXCharacteristic(lock, MyUtil.encrypt(bind, bindKey));
        waitFor(() -> notifications.size() == 3, 200);
        byte[] reply = new byte[43];
        for (int i = 0; i < 3; i++) {
            byte[] packet = MyUtil.decrypt(notifications.get(i), bindKey);
            System.arraycopy(packet, 0, reply, i * 20, i < 2 ? 20 : 3);
        }
        service.disconnect(MAC);
        idle(50);

        MyLock row = new MyLock();
        row.setLockType(LockType.LOCK_TYPE_KB_PKI);
        row.setLockSid(SID);
        row.setLockBleMac(MAC);
        row.setLockName("Front");
        row.setHouseAddress("Here");
        row.setKeyId(Arrays.copyOfRange(reply, 5, 9));
        row.setMid(reply[9]);
        row.setKey1(Arrays.copyOfRange(reply, 10, 42));
        row.setIsDelete(0);
        ((App) app).getDaoSession().getMyLockDao().insert(row);
        long id = row.getId();

        android.hardware.SensorManager sm = (android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((App) app).getDaoSession().getMyLockDao().load(id).getLockLastSynTime() != null, 2000);
        MyLock live = ((App) app).getDaoSession().getMyLockDao().load(id);
        System.out.println("DEVA connected=" + live.isUartConnected() + " battery=" + live.getLockBattery()
                + " cap=" + MyUtil.array2Str(live.getLockCapacity()) + " bind=" + (live.getBindList() != null)
                + " sync=" + live.getLockLastSynTime() + " ps=" + live.getPs() + " orders=" + live.getOrders());
        waitFor(() -> live.getOrders() != null && live.getOrders().isEmpty() && !live.isReadMessage, 1000);
        System.out.println("DEVA after msgs ps=" + live.getPs() + " orders=" + live.getOrders() + " readMsg=" + live.isReadMessage);
        boolean before = live.isLocked();
        EventBus.getDefault().post(new EventOnOff(live, true));
        idle(300);
        System.out.println("DEVA unlock: state lock=" + SimulatedLock.at(MAC) + " locked=" + live.isLocked() + " before=" + before);
        com.sollavia.kps.device.MyDevicesFragment f = null;
        for (androidx.fragment.app.Fragment x : main.getSupportFragmentManager().getFragments())
            if (x instanceof com.sollavia.kps.device.MyDevicesFragment) f = (com.sollavia.kps.device.MyDevicesFragment) x;
        System.out.println("DEVA fragment=" + f + " shakeInProgress=" + f.getShakeInProgress());
        android.hardware.Sensor acc = sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        android.hardware.SensorEvent e1 = org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0, 0, 9.8f}).setTimestamp(1_000_000_000L).build();
        org.robolectric.shadows.ShadowToast.reset();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("DEVA listeners=" + shadowOf(sm).getListeners().size() + " sl=" + f.getShakeSensor().getShakeListener() + " orders=" + live.getOrders() + " uart=" + live.isUartConnected() + " same=" + (shadowOf(sm).getListeners().get(0) == f.getShakeSensor()));
        org.greenrobot.eventbus.EventBus.getDefault().register(new Object() { @org.greenrobot.eventbus.Subscribe public void on(com.sollavia.kps.event.ShakeInMainEvent e) { System.out.println("DEVA got ShakeInMainEvent"); } });
        shadowOf(sm).sendSensorEventToListeners(e1);
        android.hardware.SensorEvent e2 = org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{25, 10, -5f}).setTimestamp(1_100_000_000L).build();
        shadowOf(sm).sendSensorEventToListeners(e2);
        idle(100);
        System.out.println("DEVA e1 ts=" + e1.timestamp + " v=" + java.util.Arrays.toString(e1.values) + " e2 ts=" + e2.timestamp + " v=" + java.util.Arrays.toString(e2.values) + " s1=" + e1.sensor);
        f.getShakeSensor().onSensorChanged(e1);
        f.getShakeSensor().onSensorChanged(e2);
        idle(100);
        System.out.println("DEVA after shake shakeInProgress=" + f.getShakeInProgress() + " dialog=" + (f.getOperateDialog() != null && f.getOperateDialog().isShowing())
            + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.clearProperty(SimulatedLock.SETTING);
    }

    private static void idle(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    private static void waitFor(BooleanSupplier condition, int n) {
        for (int i = 0; i < n && !condition.getAsBoolean(); i++) idle(1);
        assertTrue(condition.getAsBoolean());
    }
}
