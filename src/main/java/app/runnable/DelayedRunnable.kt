package app.runnable

import android.bluetooth.BluetoothGatt
import com.sollavia.kps.ble.BleService
import com.sollavia.kps.util.LogUtil

/**
 * type 1: link watchdog posted 3000 ms after service discovery starts. A lock that is still
 * tracked but has no notifications enabled by then is disconnected.
 */
class DelayedRunnable(private val service: BleService, private val gatt: BluetoothGatt, private val type: Int) :
    Runnable {
    override fun run() {
        when (type) {
            1 -> {
                val address = gatt.device.address
                val lock = service.findLock(address)
                if (lock != null && !lock.isNotifyEnable) {
                    LogUtil.w(BleService.TAG, "notification not enabled in time: $address")
                    service.disconnect(address)
                }
            }
        }
    }
}
