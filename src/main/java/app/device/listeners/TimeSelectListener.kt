/*
 * Time picker callback that stores the chosen date as the start or end of SelectTimeActivity,
 * chosen by isStart, and shows it formatted with the activity's timeFormat.
 */
package app.device.listeners

import android.view.View
import com.bigkoo.pickerview.TimePickerView
import com.sollavia.kps.device.activity.SelectTimeActivity
import java.util.Date

class TimeSelectListener(val isStart: Boolean, val activity: SelectTimeActivity) : TimePickerView.OnTimeSelectListener {
    override fun onTimeSelect(date: Date?, v: View?) {
        if (isStart) {
            activity.startDate = date
            // timeFormat must be set before any pick, or the !! throws.
            activity.binding.startTimeTv.text = activity.timeFormat!!.format(date)
        } else {
            activity.endDate = date
            activity.binding.endTimeTv.text = activity.timeFormat!!.format(date)
        }
    }

}
