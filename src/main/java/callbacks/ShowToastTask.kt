package callbacks

import android.widget.Toast
import com.sollavia.kps.base.BaseActivity

/**
 * Replaces the activity's last toast with a new one.
 */
class ShowToastTask(
    private val activity: BaseActivity<*>,
    private val message: String,
    private val duration: Int
) : Runnable {
    override fun run() {
        activity.toast?.cancel()
        activity.toast = Toast.makeText(activity.applicationContext, message, duration)
        activity.toast!!.show()
    }
}
