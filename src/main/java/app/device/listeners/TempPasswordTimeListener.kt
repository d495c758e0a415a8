/*
 * When a time is picked, shows a syncing dialog and posts the hour and minute for the lock's
 * temporary password as an EventBus event keyed by the lock's BLE MAC.
 */
package app.device.listeners

import android.view.View
import com.bigkoo.pickerview.TimePickerView
import com.sollavia.kps.R
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.event.SetTemporaryPasswordTimeEvent
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus

class TempPasswordTimeListener(private val calendar: Calendar,
                               private val activity: DeviceInfoActivity) : TimePickerView.OnTimeSelectListener {

  override fun onTimeSelect(date: Date, v: View?) {
    calendar.time = date
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val minute = calendar.get(Calendar.MINUTE)

    activity.showOperateDialog("", R.string.Synchronizing)
    //时、分按BCD格式发送
    val orderParams = ByteArray(2)
    // The decimal digits are reread as hex to form BCD, so hour 13 becomes 0x13, a byte value of
    // 19.
    orderParams[0] = Integer.valueOf(hour.toString(), 16).toByte()
    orderParams[1] = Integer.valueOf(minute.toString(), 16).toByte()
    EventBus.getDefault().post(SetTemporaryPasswordTimeEvent(activity.lock!!.lockBleMac, orderParams))
  }
}
