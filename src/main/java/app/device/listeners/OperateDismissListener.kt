/*
 * Dismiss listener for the device info screen's dialog that clears hasPendingResult, so the flag
 * is reset however the dialog closes.
 */
package app.device.listeners

import android.content.DialogInterface
import com.sollavia.kps.device.activity.DeviceInfoActivity

class OperateDismissListener (private val activity: DeviceInfoActivity,) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.hasPendingResult = false
    }
}
