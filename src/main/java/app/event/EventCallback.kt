package app.event

import android.bluetooth.BluetoothDevice
import android.hardware.SensorEvent
import com.sollavia.kps.base.BaseFragment
import com.sollavia.kps.device.listener.ShakeSensor
import com.sollavia.kps.event.ShakeInMainEvent
import com.sollavia.kps.util.LogUtil
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.a_2
import no.nordicsemi.android.ble.observer.BondingObserver
import org.greenrobot.eventbus.EventBus

// 按 type 分派的回调
class EventCallback(private val target: Any, private val type: Int) : a_2.f_2, a_2.e_2, ShakeSensor.OnShakeListener {
    override fun a(bleManagerCallbacks: BleManagerCallbacks) {
        // Type 0 reports the device as ready; every other type reports it as connecting.
        when (type) {
            0 -> {
                bleManagerCallbacks.onDeviceReady(target as BluetoothDevice)
            }

            else -> {
                bleManagerCallbacks.onDeviceConnecting(target as BluetoothDevice)
            }
        }
    }

    /**
     * Target must be a BaseFragment here; the event is only logged before the shake event is
     * posted.
     */
    override fun onShakeComplete(event: SensorEvent?) {
        (target as BaseFragment).apply {
            LogUtil.d(tag, "onShakeComplete: $event")
            EventBus.getDefault().post(ShakeInMainEvent())
        }
    }

    /**
     * The cast throws ClassCastException if target is not a BluetoothDevice.
     */
    override fun b(bondingObserver: BondingObserver) {
        bondingObserver.onBonded(target as BluetoothDevice)
    }
}
