/*
 * Shows one reusable progress dialog on the activity, which cannot be cancelled, and restarts the
 * activity's pending operateRunnable timeout.
 */
package callbacks

import android.app.ProgressDialog
import com.sollavia.kps.base.BaseActivity

/**
 * Shows the activity's operate dialog and restarts its timeout.
 */
class ShowOperateDialogTask(
    private val activity: BaseActivity<*>,
    private val timeOut: Long,
    private val title: String?,
    private val message: String?
) : Runnable {
    override fun run() {
        // A finishing activity gets neither the dialog nor a timeout.
        if (activity.isFinishing) {
            return
        }
        if (activity.operateDialog == null) {
            activity.operateDialog = ProgressDialog(activity)
            activity.operateDialog!!.setCancelable(false)
        }
        activity.operateDialog!!.setTitle(title)
        activity.operateDialog!!.setMessage(message)
        activity.operateDialog!!.show()
        // Removing before posting leaves only one pending timeout, so it always counts from the
        // latest show.
        activity.mHandle.removeCallbacks(activity.operateRunnable)
        activity.mHandle.postDelayed(activity.operateRunnable, timeOut)
    }
}
