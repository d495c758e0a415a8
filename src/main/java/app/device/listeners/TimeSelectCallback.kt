/*
 * Serves two unrelated callbacks from one object that holds a BaseActivity. The permission
 * forward-to-settings callback casts it to the add-lock screen. The time picker callback casts it
 * to the code generation screen. Each cast throws if the object is registered on any other screen.
 */
package app.device.listeners

import android.Manifest
import android.view.View
import com.bigkoo.pickerview.TimePickerView
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.AddNewLockActivity2
import com.sollavia.kps.device.activity.GenerateCodeActivity
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.request.ForwardScope
import java.util.Calendar
import java.util.Date

class TimeSelectCallback(private val activity: BaseActivity<*>) :
    ForwardToSettingsCallback,
    TimePickerView.OnTimeSelectListener {

    override fun onForwardToSettings(scope: ForwardScope, deniedList: MutableList<String?>) {
        val activity = activity as AddNewLockActivity2
        // READ_PHONE_STATE is named whatever deniedList holds.
        activity.showPermissionErrorDialog(Manifest.permission.READ_PHONE_STATE)
    }

    override fun onTimeSelect(date: Date, v: View) {
        val generateCodeActivity = activity as GenerateCodeActivity
        generateCodeActivity.selectedDate.setTime(date)
        // For 10-length codes with unit index 0, the picked day is kept but its hour and minute
        // are replaced by the lock's stored time. For example, bytes 0x08 and 0x30 become 08:30.
        if (generateCodeActivity.selectedCodeLength == generateCodeActivity.codeLength10 &&
            generateCodeActivity.binding.spinnerValidPeriodUnit.selectedIndex == 0
        ) {
            // Hour and minute bytes are read as BCD digits (hex text parsed as decimal)
            generateCodeActivity.selectedDate.set(
                Calendar.HOUR_OF_DAY,
                Integer.parseInt(Integer.toHexString(generateCodeActivity.mLock.temporaryPasswordTime.get(0).toInt()))
            )
            generateCodeActivity.selectedDate.set(
                Calendar.MINUTE,
                Integer.parseInt(Integer.toHexString(generateCodeActivity.mLock.temporaryPasswordTime.get(1).toInt()))
            )
        }
        // The label shows selectedDate after any adjustment, so it matches the time actually used.
        generateCodeActivity.binding.tvStartTime.setText(
            generateCodeActivity.simpleDateFormat.format(generateCodeActivity.selectedDate.getTime())
        )
        // Runs last, after selectedDate and the start-time label have been updated.
        generateCodeActivity.loadDayOptions()
    }
}
