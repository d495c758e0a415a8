/*
 * Clears the devices screen's shakeInProgress flag whenever the dialog it watches is dismissed,
 * however it was closed.
 */
package app.listeners

import android.content.DialogInterface
import com.sollavia.kps.device.MyDevicesFragment

class MyDevicesDismissListener(private val fragment: MyDevicesFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (fragment.shakeInProgress) {
            fragment.shakeInProgress = false
        }
    }
}
