package app.listeners

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.graphics.Bitmap
import android.os.Vibrator
import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.databinding.ActivityGenerateCodeBinding
import com.sollavia.kps.device.MyDevicesFragment
import com.sollavia.kps.device.activity.GenerateCodeActivity
import com.sollavia.kps.model.MyLock
import com.google.zxing.Result
import com.king.zxing.CaptureHelper
import com.king.zxing.OnCaptureListener
import com.zalmevik.iosbottomdialog.IosBottomDialog
import java.util.Calendar
import no.nordicsemi.android.ble.AwaitingRequest
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.ConditionalWaitRequest
import no.nordicsemi.android.ble.callback.BeforeCallback
import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener

/**
 * One handler serves several unrelated callbacks. Each method casts target to the type it needs,
 * so a target of another type throws ClassCastException.
 */
class CallbackHandler(private val target: Any) :
    IosBottomDialog.OnOptionClickListener,
    OnSpinnerItemSelectedListener,
    ConditionalWaitRequest.Condition<Any?>,
    OnCaptureListener,
    BeforeCallback {

    /**
     * With no pending lock nothing happens. Otherwise the flag is set and the lock is written
     * back, and myLockDao must not be null.
     */
    override fun onOptionClick() {
        val fragment = target as MyDevicesFragment
        val lock: MyLock? = fragment.pendingLock
        if (lock != null) {
            lock.refreshAuthorizeTimeNotTip = true
            fragment.myLockDao!!.update(lock)
        }
    }

    override fun onItemSelected(spinner: NiceSpinner, view: View, index: Int, l: Long) {
        val activity = target as GenerateCodeActivity
        val cal: Calendar
        // Index 0 selects codeLength16 with four period units. Index 1 selects codeLength10 with
        // only day and count. Any other index changes nothing.
        when (index) {
            0 -> {
                activity.selectedCodeLength = activity.codeLength16
                activity.spinnerValidPeriodUnitData = listOf(
                    activity.getString(R.string.day),
                    activity.getString(R.string.hours),
                    activity.getString(R.string.minutes),
                    activity.getString(R.string.count)
                )
                (activity.binding as ActivityGenerateCodeBinding).spinnerValidPeriodUnit.attachDataSource(activity.spinnerValidPeriodUnitData)
                (activity.binding as ActivityGenerateCodeBinding).spinnerValidPeriod.attachDataSource(activity.dayOptions)
                // The start time is rebuilt from now, with the minute replaced by
                // roundMinuteToStep.
                activity.selectedDate = Calendar.getInstance()
                activity.selectedDate.set(Calendar.MINUTE, activity.roundMinuteToStep(activity.selectedDate))
                (activity.binding as ActivityGenerateCodeBinding).tvStartTime.setText(activity.simpleDateFormat.format(activity.selectedDate.getTime()))
            }
            1 -> {
                activity.selectedCodeLength = activity.codeLength10
                (activity.binding as ActivityGenerateCodeBinding).spinnerValidPeriodUnit.setSelectedIndex(0)
                activity.spinnerValidPeriodUnitData = listOf(
                    activity.getString(R.string.day),
                    activity.getString(R.string.count)
                )
                (activity.binding as ActivityGenerateCodeBinding).spinnerValidPeriodUnit.attachDataSource(activity.spinnerValidPeriodUnitData)
                (activity.binding as ActivityGenerateCodeBinding).spinnerValidPeriod.attachDataSource(activity.dayOptions)
                // The existing selectedDate is changed in place, so its day is kept and only hour
                // and minute come from the lock. For example, bytes 0x09 and 0x45 give 09:45. A
                // byte with a hex letter, such as 0x1A, makes parseInt throw
                // NumberFormatException.
                cal = activity.selectedDate
                // Hour and minute bytes are read as BCD digits (hex text parsed as decimal)
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(Integer.toHexString(activity.mLock.temporaryPasswordTime.get(0).toInt())))
                cal.set(Calendar.MINUTE, Integer.parseInt(Integer.toHexString(activity.mLock.temporaryPasswordTime.get(1).toInt())))
                (activity.binding as ActivityGenerateCodeBinding).tvStartTime.setText(activity.simpleDateFormat.format(cal.getTime()))
            }
        }
    }

    override fun onHandleDecode(rawResult: Result, barcode: Bitmap, scaleFactor: Float) {
        val helper = target as CaptureHelper
        helper.e.b()
        val beepManager = helper.f
        synchronized(beepManager) {
            if (beepManager.c) {
                beepManager.b?.start()
            }
            if (beepManager.d) {
                (beepManager.a.getSystemService("vibrator") as Vibrator).vibrate(200L)
            }
        }
        // The result is passed on only after the feedback block above has run.
        helper.onResult(rawResult, barcode, scaleFactor)
    }

    /**
     * Returns true only when the characteristic has that descriptor and its value is exactly two
     * bytes with the lowest bit of the first byte set. A null characteristic, missing descriptor
     * or null value gives false.
     */
    override fun predicate(characteristic: Any?): Boolean {
        val manager = target as BleManager
        val char = characteristic as BluetoothGattCharacteristic?
        val descriptorUuid = BleManager.g
        return char != null && char.getDescriptor(descriptorUuid)?.let { 
            val value = manager.c.getDescriptorValue(it)
            value != null && value.size == 2 && (value.get(0).toInt() and 0x1) == 1
        } == true
    }

    override fun onRequestStarted(device: BluetoothDevice) {
        val request = target as AwaitingRequest<*>
        request.r = -123455
    }
}
