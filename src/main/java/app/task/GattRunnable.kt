package app.task

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import androidx.core.location.LocationManagerCompat
import app.runnable.DelayedRunnable
import com.sollavia.kps.ble.BleService
import com.sollavia.kps.util.LogUtil
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.PhyRequest
import no.nordicsemi.android.ble.SimpleValueRequest
import no.nordicsemi.android.ble.a_2
import no.nordicsemi.android.ble.callback.PhyCallback
import java.util.concurrent.Executor

// 按 type 选择要执行的任务
private class GattRunnable(private val first: Any, private val second: Any, private val type: Int) :
    Runnable {
    @SuppressLint("MissingPermission")
    override fun run() {
        when (type) {
            0 -> {
                val listener = first as LocationManagerCompat.m_2
                // Fires only when the stored executor is the very same instance.
                if (listener.b === second as Executor) {
                    listener.a.onStopped()
                }
            }

            1 -> {
                (first as BluetoothGatt).apply {
                    LogUtil.i(
                        BleService.TAG,
                        "Attempting to start service discovery:" + discoverServices()
                    )
                    (second as BleService).apply {
                        // After 3000 ms a type 1 DelayedRunnable runs with this service and the
                        // same gatt.
                        handler.postDelayed(
                            DelayedRunnable(
                                this,
                                first,
                                1
                            ),
                            3000
                        )
                    }
                }
            }

            // The call goes back through the a_2.f_2 interface with the given callbacks.
            2 -> {
                (first as a_2.f_2).a(second as BleManagerCallbacks)
            }

            else -> {
                val request: SimpleValueRequest<*> = first as PhyRequest
                val device = second as BluetoothDevice
                (request.o as PhyCallback?)?.onPhyChanged(
                    device,
                    1,
                    1
                )
            }
        }
    }
}
