/*
 * Runnable for deferred work on two screens, chosen by type. Type 0 sets the add-lock status text
 * to the waiting-for-binding-reply message. Any other value handles an operation timeout on the
 * device info screen.
 */
package app.device.listeners

import com.sollavia.kps.R
import com.sollavia.kps.base.BaseActivity
import com.sollavia.kps.device.activity.AddNewLockActivity3
import com.sollavia.kps.device.activity.DeviceInfoActivity

class DelayedActionRunnable(private val activity: BaseActivity<*>, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                (activity as AddNewLockActivity3).binding.tvState.setText(R.string.Waiting_for_binding_data_reply)
            }
            else -> {
                // operateDialog must already exist or the !! throws; if the dialog is already
                // closed, nothing happens.
                activity as DeviceInfoActivity
                // Operation timed out while the dialog is still open
                if (activity.operateDialog!!.isShowing) {
                    activity.dismissOperateDialog()
                    activity.showToast(R.string.operate_timeout)
                    // The same flag is cleared by OperateDismissListener when the dialog is
                    // dismissed.
                    activity.hasPendingResult = false
                }
            }
        }
    }
}
