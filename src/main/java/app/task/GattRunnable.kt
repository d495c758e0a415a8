/*
 * Runnable that, for type 1, asks a BLE connection to discover its services and then schedules a
 * follow-up DelayedRunnable on the service's handler three seconds later; other types do nothing.
 */
package app.task

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import app.runnable.DelayedRunnable
import com.sollavia.kps.ble.BleService
import com.sollavia.kps.util.LogUtil

// 按 type 选择要执行的任务
internal class GattRunnable(private val first: Any, private val second: Any, private val type: Int) :
    Runnable {
    @SuppressLint("MissingPermission")
    override fun run() {
        when (type) {
            1 -> {
                (first as BluetoothGatt).apply {
                    LogUtil.i(
                        BleService.TAG,
                        "Attempting to start service discovery:" + discoverServices()
                    )
                    (second as BleService).apply {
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
        }
    }
}
