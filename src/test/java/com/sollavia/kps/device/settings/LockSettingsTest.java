package com.sollavia.kps.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sollavia.kps.App;
import com.sollavia.kps.MainActivity;
import com.sollavia.kps.R;
import com.sollavia.kps.device.BoundLock;
import com.sollavia.kps.device.activity.DeviceInfoActivity;
import com.sollavia.kps.device.activity.OperateActivity;
import com.sollavia.kps.model.MyLock;
import com.sollavia.kps.simlock.SimulatedLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Lock settings (DeviceInfoActivity) and the screens it opens, against the simulated lock. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {
    private final App app = ApplicationProvider.getApplicationContext();
    private MyLock lock;
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        BoundLock.close();
    }

    /** Binds the lock, opens it from the list and its settings from the operate screen's icon. */
    private ActivityController<DeviceInfoActivity> settings(String spec, boolean admin) {
        lock = BoundLock.bind(spec, admin);
        main = BoundLock.main();
        BoundLock.waitFor(() -> lock.isUartConnected() && lock.getOrders() != null && lock.getOrders().isEmpty() && !lock.isReadMessage, 10);
        RecyclerView list = main.get().findViewById(R.id.recyclerViewLock);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<OperateActivity> operate = Robolectric.buildActivity(OperateActivity.class, next).setup();
        operate.get().findViewById(R.id.ivOperate).performClick();
        next = shadowOf(operate.get()).getNextStartedActivity();
        operate.pause();
        ActivityController<DeviceInfoActivity> screen = Robolectric.buildActivity(DeviceInfoActivity.class, next).setup();
        BoundLock.waitFor(() -> !text(screen, R.id.tvBleVersion).isEmpty(), 4);
        return screen;
    }

    private static String text(ActivityController<?> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    @Test
    public void operateIconOpensSettingsWithTheLockRead() {
        ActivityController<DeviceInfoActivity> screen = settings(BoundLock.PKI_S, true);
        SimulatedLock sim = SimulatedLock.at(lock.getLockBleMac());
        assertEquals("Front door", text(screen, R.id.tvDeviceName));
        assertEquals("F" + sim.sid, text(screen, R.id.tvDeviceNumber));
        assertEquals(sim.softVersion(), text(screen, R.id.tvFirmwareVersion));
        assertEquals(sim.model, text(screen, R.id.tvProductModel));
        assertEquals("90%", text(screen, R.id.tvBattery));
        assertEquals("08:00", text(screen, R.id.tvTemporaryPasswordTime));
        System.out.println(text(screen, R.id.tvCurrentTime) + " / " + text(screen, R.id.tvAuthorizeTime) + " / " + text(screen, R.id.tvBleVersion));
    }
}
