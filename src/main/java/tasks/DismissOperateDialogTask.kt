package tasks

import com.sollavia.kps.base.BaseActivity

/**
 * Kind 1 closes the activity's operate dialog and stops its timeout.
 */
class DismissOperateDialogTask(private val activity: BaseActivity<*>, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                activity.mHandle.removeCallbacks(activity.operateRunnable)
                activity.operateDialog?.dismiss()
            }
        }
    }
}
