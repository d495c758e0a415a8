/*
 * One object serves a bottom-dialog option on the devices screen and the code-length spinner on
 * the code generation screen, and it casts the target separately in each callback. The option
 * click marks the pending lock with refreshAuthorizeTimeNotTip and saves it through the DAO.
 * Spinner index 0 switches to 16-length codes with four period units and a start time of now.
 * Index 1 switches to 10-length codes with two units and the lock's stored start time. Other
 * indexes change nothing.
 */
package app.listeners

import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.device.MyDevicesFragment
import com.sollavia.kps.device.activity.GenerateCodeActivity
import com.sollavia.kps.model.MyLock
import com.zalmevik.iosbottomdialog.IosBottomDialog
import java.util.Calendar
import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener

class CallbackHandler(private val target: Any) :
    IosBottomDialog.OnOptionClickListener,
    OnSpinnerItemSelectedListener {

    override fun onOptionClick() {
        val fragment = target as MyDevicesFragment
        val lock: MyLock? = fragment.pendingLock
        // With no pending lock nothing is saved. When a lock is pending, myLockDao must be
        // non-null, or the !! throws.
        if (lock != null) {
            lock.refreshAuthorizeTimeNotTip = true
            fragment.myLockDao!!.update(lock)
        }
    }

    override fun onItemSelected(spinner: NiceSpinner, view: View, index: Int, l: Long) {
        val activity = target as GenerateCodeActivity
        val cal: Calendar
        when (index) {
            0 -> {
                // The unit list is rebuilt and attached again so the spinner shows the four
                // 16-length options, and the period spinner goes back to dayOptions.
                activity.selectedCodeLength = activity.codeLength16
                activity.spinnerValidPeriodUnitData = listOf(
                    activity.getString(R.string.day),
                    activity.getString(R.string.hours),
                    activity.getString(R.string.minutes),
                    activity.getString(R.string.count)
                )
                activity.binding.spinnerValidPeriodUnit.attachDataSource(activity.spinnerValidPeriodUnitData)
                activity.binding.spinnerValidPeriod.attachDataSource(activity.dayOptions)
                // A fresh Calendar replaces selectedDate, so a fixed hour and minute left over
                // from index 1 do not carry over.
                activity.selectedDate = Calendar.getInstance()
                // Only the minute field is replaced by roundMinuteToStep's result, and the other
                // fields keep the current time.
                activity.selectedDate.set(Calendar.MINUTE, activity.roundMinuteToStep(activity.selectedDate))
                activity.binding.tvStartTime.setText(activity.simpleDateFormat.format(activity.selectedDate.getTime()))
            }
            1 -> {
                activity.selectedCodeLength = activity.codeLength10
                // Index 0 is the day option in the two-item list attached below. Because of this,
                // onTimeSelect's index-0 check applies the lock's fixed time to later picks.
                activity.binding.spinnerValidPeriodUnit.setSelectedIndex(0)
                activity.spinnerValidPeriodUnitData = listOf(
                    activity.getString(R.string.day),
                    activity.getString(R.string.count)
                )
                activity.binding.spinnerValidPeriodUnit.attachDataSource(activity.spinnerValidPeriodUnitData)
                activity.binding.spinnerValidPeriod.attachDataSource(activity.dayOptions)
                // cal is the same object as selectedDate, not a copy, so the hour and minute set
                // below change the activity's start date but keep its day.
                cal = activity.selectedDate
                // Hour and minute bytes are read as BCD digits (hex text parsed as decimal)
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(Integer.toHexString(activity.mLock.temporaryPasswordTime.get(0).toInt())))
                // Tracing the same conversion for the minute, byte 0x59 gives hex text "59", which
                // parses to minute 59.
                cal.set(Calendar.MINUTE, Integer.parseInt(Integer.toHexString(activity.mLock.temporaryPasswordTime.get(1).toInt())))
                activity.binding.tvStartTime.setText(activity.simpleDateFormat.format(cal.getTime()))
            }
        }
    }
}
