/*
 * Long-press handler on the device info screen that shows the hidden Bluetooth firmware-upgrade
 * section, but only when MyUtil.isAdmin accepts the lock's mid.
 */
package app.device.listeners

import android.view.View
import com.sollavia.kps.R
import com.sollavia.kps.device.activity.DeviceInfoActivity
import com.sollavia.kps.util.MyUtil

class BleDfuLongClickListener(private val activity: DeviceInfoActivity) :
    View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        // lock must be non-null here or the !! throws; the toast appears only on the first reveal.
        if (MyUtil.isAdmin(activity.lock!!.mid)) {
            if (activity.binding.layoutBleDFU.visibility != View.VISIBLE) {
                activity.binding.layoutBleDFU.visibility = View.VISIBLE
                activity.showToast(activity.getString(R.string.The_bletooth_firmware_upgrade_operation_is_open))
            }
        }
        // Returning true consumes the long press, so no normal click follows it.
        return true
    }
}
