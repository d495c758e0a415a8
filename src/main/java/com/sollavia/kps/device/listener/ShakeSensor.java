/*
 * Accelerometer listener that compares each reading with the last kept one, taken at least 70 ms
 * earlier. It turns the change into a speed value and calls the listener when that value reaches
 * the threshold, at most once per second. Readings start with register and stop with unregister.
 * register also resets sampling, so the first reading after it only seeds the stored values.
 */
package com.sollavia.kps.device.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and reports a shake once the change of acceleration between two
 * readings, divided by the time between them (x 10000 per ms), reaches the given threshold.
 */
public class ShakeSensor implements SensorEventListener {

    /** Readings closer together than this are skipped. */
    private static final long SAMPLE_INTERVAL_MS = 70;
    /** A second shake within this time after a reported one is ignored. */
    private static final long SHAKE_GAP_MS = 1000;

    public interface OnShakeListener {
        void onShakeComplete(SensorEvent event);
    }

    private final SensorManager sensorManager;
    /**
     * Compared with the speed value below, in the same units.
     */
    private final int threshold;
    private OnShakeListener shakeListener;
    private long lastSampleTime;
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public ShakeSensor(Context context, int threshold) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.threshold = threshold;
    }

    public OnShakeListener getShakeListener() {
        return shakeListener;
    }

    public void setShakeListener(OnShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    public void register() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            lastSampleTime = 0;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // On the first reading there is nothing to compare with yet.
        if (lastSampleTime == 0) {
            lastSampleTime = now;
            lastX = x;
            lastY = y;
            lastZ = z;
            return;
        }
        long interval = now - lastSampleTime;
        if (interval < SAMPLE_INTERVAL_MS) {
            return;
        }
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        // The stored values only advance past the 70 ms check, so a skipped reading never becomes
        // the base.
        lastSampleTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Example: dx 3, dy 4 and dz 0 over 100 ms give 5 / 100 * 10000 = 500.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        // lastShakeTime starts at 0, so the first reading that reaches the threshold always passes
        // the gap check.
        if (speed >= threshold && now - lastShakeTime >= SHAKE_GAP_MS) {
            lastShakeTime = now;
            if (shakeListener != null) {
                // The listener is optional. Without one, a shake still starts the 1 s gap.
                shakeListener.onShakeComplete(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
