/*
 * Turns a shake reported by the sensor into a ShakeInMainEvent on the default EventBus, logging
 * under the target fragment's tag.
 */
package app.event

import android.hardware.SensorEvent
import com.sollavia.kps.base.BaseFragment
import com.sollavia.kps.device.listener.ShakeSensor
import com.sollavia.kps.event.ShakeInMainEvent
import com.sollavia.kps.util.LogUtil
import org.greenrobot.eventbus.EventBus

// 按 type 分派的回调
class EventCallback(private val target: Any, private val type: Int) : ShakeSensor.OnShakeListener {
    override fun onShakeComplete(event: SensorEvent?) {
        (target as BaseFragment<*>).apply {
            LogUtil.d(tag, "onShakeComplete: $event")
            EventBus.getDefault().post(ShakeInMainEvent())
        }
    }
}
